package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds to AudioCacheService; cacheFlag tracks whether the connection is live.
 */
final class CacheServiceConnection2 implements ServiceConnection
{
    CacheServiceConnection2(Radio61142 instance)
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
        radio.cacheService = (AudioCacheService)binder.getService();
        radio.cacheFlag = true;

        // Hand the cache database file to the service.
        radio.cacheService.queueFile("Radio61142_cache.dat");

        Radio61142.getPlaybackOrder();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName)
    {
        radio.cacheFlag = false;

        // The flag is cleared first, then clearCacheState drops the service.
        Radio61142.clearCacheState(radio);

        Radio61142.getPlaybackOrder();
    }

    private static final String TAG = "AudioCacheConnection";

    final Radio61142 radio;
}
