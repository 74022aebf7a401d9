/*
 * Receives broadcasts and does nothing with them, so any broadcast delivered here has no effect.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24231$AudioCacheServiceReceiver extends BroadcastReceiver {

        Radio24231 activity;
        
        @Override
        public void onReceive(Context context, Intent intent) {
                // Cache broadcasts are not acted upon here.
        }
}
