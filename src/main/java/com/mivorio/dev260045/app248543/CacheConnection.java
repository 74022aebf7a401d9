/*
 * Links Radio24202 to the audio cache service. On connect it takes the service from the binder,
 * sets wasBound, queues the radio's cache data file and rereads the playlist mode. On disconnect
 * it clears wasBound, lets the radio handle the loss and rereads the mode.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheConnection implements ServiceConnection {
    private static final String TAG = "AudioCacheConnection";
    final Radio24202 radio;

    CacheConnection(Radio24202 radio) {
        this.radio = radio;
    }

    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder must be a ServiceBinder whose service is an AudioCacheService, or this cast
        // throws.
        this.radio.audioCacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        this.radio.wasBound = true;
        this.radio.audioCacheService.queueFile("Radio24202_cache.dat");
        this.radio.getPlaylistMode();
    }

    public final void onServiceDisconnected(ComponentName name) {
        this.radio.wasBound = false;
        this.radio.onCacheDisconnected();
        this.radio.getPlaylistMode();
    }
}
