/*
 * Broadcast receiver that keeps the radio activity in a field; onReceive reads that field and
 * changes nothing.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24159$AudioCacheServiceReceiver extends BroadcastReceiver {
    Radio24159 radio;

    @Override
    public void onReceive(Context context, Intent intent) {
        final Radio24159 radio = this.radio;
    }
}
