/*
 * Links the Radio24196 activity to the cache service: on connect it stores the service taken from
 * the binder and queues the activity's own cache file, and on disconnect it passes the rest of the
 * teardown to handleCacheDisconnect.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Tracks the binding to the cache service; serviceReady mirrors the connection state.
 */
final class RadioBCacheConnection	implements ServiceConnection {
    private static final String	TAG							= "AudioCacheConnection";
    RadioBCacheConnection(Radio24196 radio) { this.radio = radio; }
    final Radio24196 radio;

    @Override public final void onServiceConnected(ComponentName name, IBinder service) {
        // Any binder that is not a ServiceBinder makes this cast throw ClassCastException.
        this.radio.cacheService	= (AudioCacheService) ((ServiceBinder) service).getService();
        this.radio.serviceReady	= true;
        this.radio.cacheService.queueFile("Radio24196_cache.dat");
        Radio24196.getRepeatMode();
    }

    @Override public final void onServiceDisconnected(ComponentName name) {
        this.radio.serviceReady	= false;
        Radio24196.handleCacheDisconnect(this.radio);
        Radio24196.getRepeatMode();
    }
}
