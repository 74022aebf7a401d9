/*
 * Binds Radio24212 to the audio cache service. On connect it stores the service taken from the
 * binder, sets audioCacheBound and queues the screen's cache file. On disconnect it clears the
 * flag and releases the service through Radio24212.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheConnection23 implements ServiceConnection {
    private static final String TAG = "AudioCacheConnection";
    final Radio24212 radio;

    AudioCacheConnection23(Radio24212 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder, or the cast throws ClassCastException.
        radio.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        radio.audioCacheBound = true;
        radio.cacheService.queueFile("Radio24212_cache.dat");
        Radio24212.currentRepeatMode();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        radio.audioCacheBound = false;
        Radio24212.releaseCacheService(radio);
        Radio24212.currentRepeatMode();
    }
}
