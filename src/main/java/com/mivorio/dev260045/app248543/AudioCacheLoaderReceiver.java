/*
 * Tracks the outcome of a cache load started by AudioCacheService.loadCache. The loader's LOADED,
 * CANCELLED and ERROR broadcasts count only when their file name equals the service's
 * loadingFileName; a null or different name is ignored. On success the received map becomes the
 * service's cache and cacheFileName. In every matching case the service rebroadcasts the outcome
 * and then clears its loading flag and name.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Broadcast receiver for the cache loader's status updates
public class AudioCacheLoaderReceiver extends BroadcastReceiver {

    private static final String TAG = "AudioCacheService.AudioCacheLoaderReceiver";

    final AudioCacheService service;

    public AudioCacheLoaderReceiver(final AudioCacheService _service) {
        super();
        service = _service;
    }
    
    // Called when the BroadcastReceiver gets an Intent it's registered to receive
    @Override
    public void onReceive(final Context context, final Intent intent) {

        final String action = intent.getAction();
	    
        if ("com.mivorio.dev260045.app248543.AudioCacheLoader.broadcast.LOADED".equals(action)) {

            final String fileName = intent.getStringExtra(AudioCacheService.FILENAME);
	        // A name that differs from loadingFileName belongs to a file no longer being loaded,
	        // so it must not replace the current cache.
	        if ((fileName != null) && (fileName.equals(service.loadingFileName))) {
		        // cache was loaded for file we requested
		        service.cacheFileName = fileName;
		        service.cache = (AudioCacheMap) intent.getParcelableExtra("com.mivorio.dev260045.app248543.extra.AUDIO_CACHE");
		        if (fileName.equals(service.pendingFileName)) service.pendingFileName = "";
		        // The map is a new object taken from the intent, so the listener onCreate attached
		        // to the replaced map does not carry over and one is attached here.
		        service.cache.addListener(new ReceiverCacheListener(this));

		        service.broadcastLoaded(fileName);

		        // Clearing the name matters because loadCache skips any request whose name equals
		        // loadingFileName, so the same file could not be loaded again otherwise.
		        service.loading = false;
		        service.loadingFileName = "";
	        }
         } else if ("com.mivorio.dev260045.app248543.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {

            final String fileName = intent.getStringExtra(AudioCacheService.FILENAME);
	        if ((fileName != null) && (fileName.equals(service.loadingFileName))) {
		        // cache load was cancelled for file we requested
                service.broadcastCancelled(fileName);

		        service.loading = false;
		        service.loadingFileName = "";
            }
        } else if ("com.mivorio.dev260045.app248543.AudioCacheLoader.broadcast.ERROR".equals(action)) {

            final String fileName = intent.getStringExtra(AudioCacheService.FILENAME);
	        if ((fileName != null) && (fileName.equals(service.loadingFileName))) {
		        // error loading cache for file we requested
		        service.broadcastError();

		        service.loading = false;
		        service.loadingFileName = "";
            }
        }
    }
}
