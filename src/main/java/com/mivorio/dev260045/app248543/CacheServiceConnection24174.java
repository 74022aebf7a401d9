/*
 * Receives the binding to the audio cache service for a Radio24174 screen. On connect it stores
 * the service, sets the bound flag and queues the station's cache file; on disconnect it clears
 * both the flag and the service reference.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection24174 implements ServiceConnection {
    final Radio24174 radio;

    CacheServiceConnection24174(Radio24174 radio) {
        this.radio = radio;
    }

    /**
     * Stores the bound cache service and switches it to this station's cache file.
     */
    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder binder) {
        // The binder must be a ServiceBinder; any other binder type throws ClassCastException
        // here.
        radio.audioCacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        radio.serviceBound = true;
        radio.audioCacheService.queueFile("Radio24174_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        radio.serviceBound = false;
        // The reference is dropped here, so code using audioCacheService after a disconnect must
        // check it for null.
        radio.audioCacheService = null;
    }
}
