package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Not registered by Radio24191.onStart, so it receives no broadcasts there.
 */
public class Radio24191$AudioCacheServiceReceiver extends BroadcastReceiver {
    
    Radio24191 radio;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Cache events need no handling on this screen.
    }
}
