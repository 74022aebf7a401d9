package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the cache service, sets cacheBound and gives the service the queue file
 * "Radio69189_cache.dat". The file name is specific to this screen.
 */
final class AudioCacheConnectionB implements ServiceConnection {

    /**
     * Tag value for debug trace logging.
     */
    private static final String TAG = "AudioCacheConnection";

    /**
     * The Activity instance.
     */
    final Radio69189 radio;

    /**
     * Constructs a new ServiceConnection.
     *
     * @param screen The parent screen.
     */
    AudioCacheConnectionB(final Radio69189 screen) {
        radio = screen;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void onServiceConnected(final ComponentName className, final IBinder service) {

        // Get the Service instance.
        radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();

        // Store the bound state.
        radio.cacheBound = true;

        // Set the cache data file name.
        radio.audioCacheService.queueFile("Radio69189_cache.dat");

        // Read the playback mode.
        Radio69189.getDefaultRepeatMode();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void onServiceDisconnected(final ComponentName className) {
        // On disconnect the bound flag is cleared and the cache state reset. The audioCacheService
        // field itself is not cleared here.
        radio.cacheBound = false;

        // Reset the cache state.
        Radio69189.resetCacheState(radio);

        // Read the playback mode.
        Radio69189.getDefaultRepeatMode();
    }
}
