/*
 * Links the radio object to the cache service. On connect it stores the service from the binder,
 * sets pendingRestart and queues one named cache file. On disconnect it clears pendingRestart and
 * calls unbindCacheService on the radio.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class AudioCacheServiceConnection implements ServiceConnection {
    final Radio40479 radio;
    AudioCacheServiceConnection(Radio40479 radio) {
        this.radio = radio;
    }

    @SuppressWarnings("unused")
    private final static String TAG = "AudioCacheConnection";

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder must be a ServiceBinder whose service is an AudioCacheService; any other
        // binder throws ClassCastException here.
        radio.audioCacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        radio.pendingRestart = true;

        radio.audioCacheService.queueFile("Radio40479_cache.dat");

        Radio40479.getRepeatMode();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        radio.pendingRestart = false;
        Radio40479.unbindCacheService(radio);
        Radio40479.getRepeatMode();
    }
}
