package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds Radio61143 to AudioCacheService; cacheEnabled tracks whether the connection is live.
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
        radio.cacheEnabled = true;

        // Hand the cache database file to the service.
        radio.audioCacheService.queueFile("Radio61143_cache.dat");

        Radio61143.getPlaybackOrder();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName)
    {
        radio.cacheEnabled = false;

        // The audioCacheService field is not cleared; only the flag and clearCacheState reflect
        // the loss.
        Radio61143.clearCacheState(radio);

        Radio61143.getPlaybackOrder();
    }

    private static final String TAG = "AudioCacheConnection";

    final Radio61143 radio;
}
