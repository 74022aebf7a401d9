/*
 * Mirrors the file downloader's progress into the service's cache map and passes it on to the
 * service's own listeners. Each DOWNLOADING, DOWNLOADED, CANCELLED or ERROR broadcast carries the
 * item's URI in FROM_URI, and the update is applied only when that URI is non-empty and
 * service.cache.isCached accepts it. DOWNLOADING, DOWNLOADED and ERROR are rebroadcast through the
 * service's broadcast methods; CANCELLED only changes the stored state.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for the file downloader's status updates
 */
public class FileDownloaderReceiver extends BroadcastReceiver {

    final AudioCacheService service;

    public FileDownloaderReceiver(final AudioCacheService _service) {
        super();
        service = _service;
    }

    // Called when the BroadcastReceiver gets an Intent it's registered to receive
    @Override
    public void onReceive(final Context context, final Intent intent) {

        final String action = intent.getAction();

        // This is a plain if rather than part of the else-if chain below, but the action strings
        // all differ, so at most one branch runs per intent.
        if ("com.mivorio.dev260045.app248543.FileDownloader.broadcast.DOWNLOADING".equals(action)) {

            final String fromUri = intent.getStringExtra(AudioCacheService.FROM_URI);
            if (fromUri != null) {
                if (fromUri.length() > 0) {
                    // Skipping unknown URIs means a broadcast for an item the cache does not hold
                    // triggers no store call.
                    if (service.cache.isCached(fromUri)) {
                        final String toPath = intent.getStringExtra(AudioCacheService.TO_PATH);
                        // Moving on from QUEUED to DOWNLOADING here is what lets cancelDownload
                        // send a cancel request for this item.
                        service.cache.store(fromUri, CacheState.DOWNLOADING);
                        // rebroadcast downloading message to listeners of the service
                        service.broadcastDownloading(fromUri, toPath);
                    }
                }
            }
        }

        if ("com.mivorio.dev260045.app248543.FileDownloader.broadcast.DOWNLOADED".equals(action)) {

            final String fromUri = intent.getStringExtra(AudioCacheService.FROM_URI);
            if (fromUri != null) {
                if (fromUri.length() > 0) {
                    if (service.cache.isCached(fromUri)) {
                        final String toPath = intent.getStringExtra(AudioCacheService.TO_PATH);
                        // Ready is set before the DOWNLOADED state is stored, so isReady is
                        // already true for the item once its state changes; download relies on
                        // isReady to reuse the file when not overwriting.
                        service.cache.setReady(fromUri, true);
                        service.cache.store(fromUri, CacheState.DOWNLOADED);
                        // A missing AUTOPLAY extra reads as false, so no playback request is
                        // passed on.
                        final boolean autoPlay = intent.getBooleanExtra(AudioCacheService.AUTOPLAY, false);
                        // rebroadcast message to listeners of the service
                        service.broadcastDownloaded(fromUri, toPath, autoPlay);
                    }
                }
            }
        } else if ("com.mivorio.dev260045.app248543.FileDownloader.broadcast.CANCELLED".equals(action)) {

            final String fromUri = intent.getStringExtra(AudioCacheService.FROM_URI);
            if (fromUri != null) {
                if (fromUri.length() > 0) {
                    if (service.cache.isCached(fromUri)) {
                        // Only the state changes here; the service sends no broadcast of its own
                        // for a cancelled download.
                        service.cache.store(fromUri, CacheState.CANCELLED);
                    }
                }
            }
        } else if ("com.mivorio.dev260045.app248543.FileDownloader.broadcast.ERROR".equals(action)) {

            final String fromUri = intent.getStringExtra(AudioCacheService.FROM_URI);
            if (fromUri != null) {
                if (fromUri.length() > 0) {
                    if (service.cache.isCached(fromUri)) {
                        service.cache.store(fromUri, CacheState.ERROR);
                        final String message = intent.getStringExtra(AudioCacheService.ERROR_MESSAGE);
                        // With a non-empty ERROR_MESSAGE the message text is handed to
                        // broadcastFileError, which puts it in the FILE extra; without one,
                        // broadcastError sends FILE as an empty string.
                        if ((message != null) && (message.length() > 0)) {
                            service.broadcastFileError(message);
                        } else {
                            service.broadcastError();
                        }
                    }
                }
            }
        }
    }
}
