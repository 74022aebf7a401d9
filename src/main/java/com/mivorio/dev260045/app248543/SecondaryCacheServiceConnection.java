package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds Radio61143 to AudioCacheService; cacheServiceBound tracks whether the connection is live.
 */
final class SecondaryCacheServiceConnection implements ServiceConnection
{
    SecondaryCacheServiceConnection(Radio61143 instance)
    {
        radio = instance;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder)
    {
        // Here we have an object we can use to communicate with the
        // AudioCacheService.
        final ServiceBinder binder = (ServiceBinder)iBinder;
        // Stored first, because queueFile is called through this field.
        radio.audioCacheService = (AudioCacheService)binder.getService();
        radio.cacheServiceBound = true;

        // Hand the cache database file to the service.
        radio.audioCacheService.queueFile("Radio61143_cache.dat");

        Radio61143.getPlaybackOrder();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName)
    {
        radio.cacheServiceBound = false;

        // The flag is cleared first, then clearCacheState drops the service.
        Radio61143.clearCacheState(radio);

        Radio61143.getPlaybackOrder();
    }

    private static final String TAG = "AudioCacheConnection";

    final Radio61143 radio;
}
