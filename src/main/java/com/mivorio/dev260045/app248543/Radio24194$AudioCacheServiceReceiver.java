package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for cache broadcasts; onReceive leaves the activity untouched.
 */
public class Radio24194$AudioCacheServiceReceiver extends BroadcastReceiver {
    Radio24194 activity;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Cache broadcasts need no update of the activity.
    }
}
