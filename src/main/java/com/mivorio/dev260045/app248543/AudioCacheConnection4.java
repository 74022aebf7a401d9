/*
 * Tracks the cache-service binding for a Radio24158: connecting stores the service and queues a
 * cache file, and disconnecting clears the bound flag and the cache state.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheConnection4 implements ServiceConnection {
    private static final String TAG = "AudioCacheConnection";
    final Radio24158 radio;

    AudioCacheConnection4(Radio24158 radio) {
        this.radio = radio;
    }

    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // Throws ClassCastException unless the binder is a ServiceBinder whose service is an
        // AudioCacheService.
        this.radio.audioCacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        this.radio.cacheServiceBound = true;
        this.radio.audioCacheService.queueFile("Radio24158_cache.dat");
        Radio24158.currentRepeatMode();
    }

    public final void onServiceDisconnected(ComponentName name) {
        this.radio.cacheServiceBound = false;
        Radio24158.clearCacheState(this.radio);
        Radio24158.currentRepeatMode();
    }
}
