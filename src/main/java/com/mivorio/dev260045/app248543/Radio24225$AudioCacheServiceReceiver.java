/*
 * Broadcast receiver for cache service events; it holds an activity field but does nothing with
 * any broadcast it receives.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24225$AudioCacheServiceReceiver extends BroadcastReceiver {
    Radio24225 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Cache broadcasts need no handling here
    }
}
