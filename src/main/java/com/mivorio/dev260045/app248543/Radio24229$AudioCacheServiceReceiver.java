/*
 * Broadcast receiver for the Radio24229 screen whose onReceive ignores every broadcast it is
 * given.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24229$AudioCacheServiceReceiver extends BroadcastReceiver {

    Radio24229 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
