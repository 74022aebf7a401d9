/*
 * Connects the Radio24194 activity to the cache service: on connect it stores the service taken
 * from the binder and sets cacheBound, and on disconnect it clears cacheBound and calls
 * handleCacheDisconnect for the rest.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class RadioACacheConnection	implements ServiceConnection {
    private static final String	TAG							= "AudioCacheConnection";
    RadioACacheConnection(Radio24194 radio) { this.radio = radio; }
    final Radio24194 radio;

    @Override public final void onServiceConnected(ComponentName name, IBinder service) {
        this.radio.audioCacheService	= (AudioCacheService) ((ServiceBinder) service).getService();
        this.radio.cacheBound	= true;
        // The activity's cache file is queued only after the service field is set, because
        // queueFile is called on that field.
        this.radio.audioCacheService.queueFile("Radio24194_cache.dat");
        Radio24194.getRepeatMode();
    }

    @Override public final void onServiceDisconnected(ComponentName name) {
        this.radio.cacheBound	= false;
        Radio24194.handleCacheDisconnect(this.radio);
        Radio24194.getRepeatMode();
    }
}
