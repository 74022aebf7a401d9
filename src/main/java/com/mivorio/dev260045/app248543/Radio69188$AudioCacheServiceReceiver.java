package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for audio cache broadcasts; this activity ignores them.
 */
public class Radio69188$AudioCacheServiceReceiver extends BroadcastReceiver {

    Radio69188 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Cache broadcasts need no handling in this activity
    }
}
