/*
 * Tracks the binding to the audio cache service. On connect it stores the service, marks it bound
 * and queues this activity's cache file. On disconnect it clears the bound flag and hands control
 * to onCacheLost.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio40477CacheConnection
    implements ServiceConnection
{

    Radio40477CacheConnection(Radio40477 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder service)
    {
        // The binder is cast to ServiceBinder, so a service that returns any other binder type
        // makes this throw ClassCastException.
        radio.audioCacheService = (AudioCacheService)((ServiceBinder)service).getService();
        radio.cacheBound = true;
        radio.audioCacheService.queueFile("Radio40477_cache.dat");
        Radio40477.getRepeatMode();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        radio.cacheBound = false;
        Radio40477.onCacheLost(radio);
        Radio40477.getRepeatMode();
    }

    final Radio40477 radio;
    private static final String TAG = "AudioCacheConnection";
}
