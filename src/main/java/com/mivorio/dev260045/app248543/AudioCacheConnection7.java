/*
 * Connects the activity held in radio to the audio cache service. On connect it stores the service
 * from the binder, marks it bound and queues a cache file. On disconnect it clears the bound flag
 * and the activity's cache service state.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Holder for audio cache service connection.
 */
final class AudioCacheConnection7
        implements ServiceConnection {
    final Radio24191 radio;
    private static final String TAG =
            "AudioCacheConnection";

    AudioCacheConnection7(Radio24191 r) {
        radio = r;
    }

    @Override
    public final void onServiceConnected(ComponentName name,
            IBinder service) {
        // The binder must be a ServiceBinder whose getService returns an AudioCacheService, or a
        // ClassCastException is thrown.
        radio.audioCacheService = (AudioCacheService)
                ((ServiceBinder) service).getService();
        radio.cacheServiceBound = true;
        radio.audioCacheService.queueFile("Radio24191_cache.dat");
        Radio24191.getRepeatMode();
    }

    @Override
    public final void onServiceDisconnected(
            ComponentName name) {
        radio.cacheServiceBound = false;
        radio.clearCacheServiceState();
        Radio24191.getRepeatMode();
    }
}
