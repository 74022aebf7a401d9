/*
 * Connects the Radio24177 screen to the audio cache service: on connect it stores the service and
 * the bound flag on the screen and queues the screen's cache file; on disconnect it clears both.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheConnection24177
    implements ServiceConnection {

    /**
     * Takes the bound cache service and hands it this screen's cache file.
     */
    @Override
    public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        // The binder must be a ServiceBinder, or the cast throws.
        radio.audioCacheService = (AudioCacheService) ((ServiceBinder) ibinder).getService();
        radio.audioCacheBound = true;
        radio.audioCacheService.queueFile("Radio24177_cache.dat");
    }

    @Override
    public void onServiceDisconnected(ComponentName componentname) {
        radio.audioCacheBound = false;
        // Dropped so the screen holds no reference to a service that is gone.
        radio.audioCacheService = null;
    }

    final Radio24177 radio;

    AudioCacheConnection24177(Radio24177 radio1) {
        radio = radio1;
    }
}
