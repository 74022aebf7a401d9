/*
 * Binds Radio24209 to the audio cache service. On connect it stores the service taken from the
 * binder, sets playbackActive and queues the screen's cache file. On disconnect it clears the flag
 * and releases the service through Radio24209.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheConnection10 implements ServiceConnection {
    private static final String TAG = "AudioCacheConnection";
    final Radio24209 radio;

    AudioCacheConnection10(Radio24209 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder, or the cast throws ClassCastException.
        radio.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        radio.playbackActive = true;
        radio.cacheService.queueFile("Radio24209_cache.dat");
        Radio24209.currentRepeatMode();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        radio.playbackActive = false;
        Radio24209.releaseCacheService(radio);
        Radio24209.currentRepeatMode();
    }
}
