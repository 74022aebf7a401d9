package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Audio cache broadcast receiver.
 */
public class Radio24202$AudioCacheServiceReceiver extends BroadcastReceiver {
    /**
     * Holds an activity reference but does nothing with any broadcast it receives.
     */
    Radio24202 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Cache broadcasts need no handling in this activity.
    }
}
