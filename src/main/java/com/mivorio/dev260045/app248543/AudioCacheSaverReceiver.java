/*
 * Finishes a cache save started by AudioCacheService.saveCache and then runs any load that was
 * waiting for it. A SAVED, CANCELLED or ERROR broadcast counts only when its file name equals the
 * service's savingFileName. The service rebroadcasts the outcome, clears its saving flag and name,
 * and, if queueFile left a pendingFileName, starts loading that file. This completes queueFile's
 * save-then-load order: the new cache file is loaded only after the old one has been written, or
 * its save has failed or been cancelled.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Broadcast receiver for the cache saver's status updates
public class AudioCacheSaverReceiver extends BroadcastReceiver {

    private static final String TAG = "AudioCacheService.AudioCacheSaverReceiver";

    final AudioCacheService service;

    public AudioCacheSaverReceiver(final AudioCacheService _service) {
        super();
        service = _service;
    }
    
    // Called when the BroadcastReceiver gets an Intent it's registered to receive
    @Override
    public void onReceive(final Context context, final Intent intent) {

        final String action = intent.getAction();

        if ("com.mivorio.dev260045.app248543.AudioCacheSaver.broadcast.SAVED".equals(action)) {

            final String fileName = intent.getStringExtra(AudioCacheService.FILENAME);
            // Results for other files are ignored, so a late broadcast cannot end a save that is
            // still running.
            if ((fileName != null) && (fileName.equals(service.savingFileName))) {
                service.broadcastSaved(fileName);
	            service.saving = false;
	            // Cleared before any pending load starts, so a later saveCache for this same name
	            // is not skipped as already in progress.
	            service.savingFileName = "";
	            if ((service.pendingFileName != null) && (service.pendingFileName.length() > 0)) {
		            // Example: queueFile("b.dat") while cacheFileName is "a.dat" sets
		            // pendingFileName to "b.dat" and saves "a.dat"; this SAVED for "a.dat" then
		            // loads "b.dat".
		            service.loadCache(service.pendingFileName);
		            service.pendingFileName = "";
	            }
            }
        } else if ("com.mivorio.dev260045.app248543.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {

            final String fileName = intent.getStringExtra(AudioCacheService.FILENAME);
            if ((fileName != null) && (fileName.equals(service.savingFileName))) {
                service.broadcastCancelled(fileName);
	            service.saving = false;
	            service.savingFileName = "";
	            // A cancelled or failed save still releases the pending load, so the queued file
	            // is loaded regardless of the save's outcome.
	            if ((service.pendingFileName != null) && (service.pendingFileName.length() > 0)) {
		            service.loadCache(service.pendingFileName);
		            service.pendingFileName = "";
	            }
            }
        } else if ("com.mivorio.dev260045.app248543.AudioCacheSaver.broadcast.ERROR".equals(action)) {

            final String fileName = intent.getStringExtra(AudioCacheService.FILENAME);
            if ((fileName != null) && (fileName.equals(service.savingFileName))) {
                service.broadcastError();
	            service.saving = false;
	            service.savingFileName = "";
	            if ((service.pendingFileName != null) && (service.pendingFileName.length() > 0)) {
		            service.loadCache(service.pendingFileName);
		            service.pendingFileName = "";
	            }
            }
        }
    }
}
