/*
 * Connects Radio24178 to an AudioCacheService. On connect it stores the service taken from the
 * binder, sets pendingBind and queues a cache file. On disconnect it clears pendingBind and passes
 * the activity to access$7100. Both callbacks end by calling access$4400.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheConnection24178
    implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        // The cast needs the binder to be a ServiceBinder; any other binder throws
        // ClassCastException.
        radio.cacheService = (AudioCacheService) ((ServiceBinder) ibinder).getService();
        radio.pendingBind = true;
        radio.cacheService.queueFile("Radio24178_cache.dat");
        Radio24178.access$4400();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentname) {
        radio.pendingBind = false;
        // The flag is cleared before access$7100 drops the cacheService reference.
        Radio24178.access$7100(radio);
        Radio24178.access$4400();
    }

    final Radio24178 radio;
    private static final String TAG = "AudioCacheConnection";

    AudioCacheConnection24178(Radio24178 radio1) {
        radio = radio1;
    }

}
