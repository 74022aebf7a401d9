/*
 * Keeps a Radio61137 screen's cache-service link in step with the binding. On connect it takes the
 * service from the binder, sets cacheAvailable and queues that screen's cache data file. On
 * disconnect it clears the flag and the cache references.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheConnectionAlt implements ServiceConnection {
    private static final String TAG = "AudioCacheConnection";
    final Radio61137 radio;

    AudioCacheConnectionAlt(Radio61137 radio) {
        this.radio = radio;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder whose service is an AudioCacheService, or these casts
        // throw ClassCastException.
        radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        radio.cacheAvailable = true;
        radio.audioCacheService.queueFile("Radio61137_cache.dat");
        Radio61137.currentPlaybackFlags();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        radio.cacheAvailable = false;
        Radio61137.clearCacheReferences(radio);
        Radio61137.currentPlaybackFlags();
    }
}
