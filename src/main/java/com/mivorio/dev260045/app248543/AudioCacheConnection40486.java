package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheConnection40486 implements ServiceConnection {
    private static final String TAG = "AudioCacheConnection";
    final Radio40486 radio;

    AudioCacheConnection40486(Radio40486 radio) {
        this.radio = radio;
    }

    /**
     * Stores the cache service, sets cacheServiceBound and queues this screen's cache data file.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        radio.cacheServiceBound = true;
        radio.audioCacheService.queueFile("Radio40486_cache.dat");
        Radio40486.currentPlaybackFlags();
    }

    /**
     * Clears cacheServiceBound and the cache references when the cache service goes away.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        radio.cacheServiceBound = false;
        Radio40486.clearCacheReferences(radio);
        Radio40486.currentPlaybackFlags();
    }
}
