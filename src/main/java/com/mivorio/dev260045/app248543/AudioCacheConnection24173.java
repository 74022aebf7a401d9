/*
 * Service connection that gives a Radio24173 activity its bound audio cache service. On connect it
 * turns caching on and queues a fixed cache file name. On disconnect it turns caching off and
 * clears the activity's cache state.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheConnection24173 implements ServiceConnection {
    private static final String TAG = "AudioCacheConnection";

    final Radio24173 radio;

    AudioCacheConnection24173(Radio24173 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder binder) {
        // Cast the IBinder and get the AudioCacheService instance
        ServiceBinder serviceBinder = (ServiceBinder) binder;
        // The casts assume the binder is a ServiceBinder wrapping an AudioCacheService; any other
        // binder throws ClassCastException.
        radio.audioCacheService = (AudioCacheService) serviceBinder.getService();
        radio.cacheEnabled = true;
        radio.audioCacheService.queueFile("Radio24173_cache.dat");
        Radio24173.getPlaybackMode();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        // Disconnect service
        radio.cacheEnabled = false;
        Radio24173.clearCacheState(radio);
        Radio24173.getPlaybackMode();
    }
}
