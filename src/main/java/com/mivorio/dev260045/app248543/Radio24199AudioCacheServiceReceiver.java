package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives cache broadcasts without acting on them, and never reads its radio field.
 */
public class Radio24199AudioCacheServiceReceiver extends BroadcastReceiver {
    Radio24199 radio;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Cache broadcasts need no update of the activity here
    }
}
