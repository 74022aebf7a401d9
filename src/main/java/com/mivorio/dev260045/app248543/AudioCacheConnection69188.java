package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the cache service, sets cacheServiceBound and gives the service the queue file
 * "Radio69188_cache.dat". The file name is specific to this screen.
 */
final class AudioCacheConnection69188 implements ServiceConnection {

    /**
     * Tag value for debug trace logging.
     */
    private static final String TAG = "AudioCacheConnection";

    /**
     * The Activity instance.
     */
    final Radio69188 radio;

    /**
     * Constructs a new ServiceConnection.
     *
     * @param screen The parent screen.
     */
    AudioCacheConnection69188(final Radio69188 screen) {
        radio = screen;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void onServiceConnected(final ComponentName className, final IBinder service) {

        // Get the Service instance.
        radio.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();

        // Store the bound state.
        radio.cacheServiceBound = true;

        // Set the cache data file name.
        radio.cacheService.queueFile("Radio69188_cache.dat");

        // Read the playback mode.
        Radio69188.getPlaybackMode();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void onServiceDisconnected(final ComponentName className) {
        // On disconnect the bound flag is cleared and the cache state reset. The cacheService
        // field itself is not cleared here.
        radio.cacheServiceBound = false;

        // Reset the cache state.
        Radio69188.resetCacheState(radio);

        // Read the playback mode.
        Radio69188.getPlaybackMode();
    }
}
