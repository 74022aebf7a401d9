/*
 * A broadcast receiver tied to a Radio24177 through a field; onReceive only copies that field into
 * a local and changes nothing.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24177$AudioCacheServiceReceiver extends BroadcastReceiver {
    Radio24177 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        Radio24177 activity = this.activity;
    }
}
