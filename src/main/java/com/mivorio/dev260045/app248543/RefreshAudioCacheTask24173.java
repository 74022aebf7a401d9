/*
 * Background task that walks the activity's playlist and aligns each cached entry with playback
 * state and cache settings. It returns whether anything changed, so the list is repainted on the
 * UI thread. With the playback service bound, it uncaches unprotected ready items and prefetches
 * queued remote items. It also resets stale PLAYING or STREAMING marks and records the current
 * item's state. Without the service it only uncaches. The loops check isCancelled between items.
 */
package com.mivorio.dev260045.app248543;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class RefreshAudioCacheTask24173 extends AsyncTask {
    private static final String TAG = "RefreshAudioCacheTask";

    /**
     * Must be assigned before execute; it is never set here, yet both doInBackground and
     * onPostExecute dereference it.
     */
    Radio24173 radio;

    @Override
    protected final Object doInBackground(Object[] parameters) {
        boolean updated = false;
        // Without a playlist or a cache service nothing is touched and false is returned.
        if (radio.playlist != null && radio.audioCacheService != null) {
            boolean blnSaveCache = CacheSettings.isCacheEnabled();
            boolean blnCacheAll = CacheSettings.isPrefetchEnabled();
            if (radio.audioService != null) {
                // compute with service connected
                boolean blnCurrentPlaylist = radio.playlist.isSamePlaylist(radio.audioService.getPlaylist());
                // Current-item updates below need blnCurrentPlaylist as well, so they happen only
                // when the service holds this same playlist.
                AudioItem audioItem = blnCurrentPlaylist ? radio.audioService.getCurrentItem() : AudioItem.empty();
                int itemCount = radio.playlist.size();

                for (int i = 0; i < itemCount && !isCancelled(); ++i) {
                    AudioItem item = radio.playlist.getItem(i);
                    if (item != null) {
                        String audioID = item.getUri();
                        boolean isCurrentItem = item.isSameAs(audioItem);
                        if (radio.audioCacheService.isCached(audioID)) {
                            // Update cache depending on state
                            CacheItem cacheItem = radio.audioCacheService.getItem(audioID);
                            boolean isCached = cacheItem.isReady();
                            // A ready item stays cached only when the cache setting is on and the
                            // item is protected. For example, cache on with the item unprotected,
                            // or cache off, both call setReady false.
                            if (isCached && !(blnSaveCache && Radio24173.isItemProtected(radio, audioID))) {
                                // Should be uncached
                                radio.audioCacheService.setReady(audioID, false);
                                updated = true;
                            }
                            CacheState state = cacheItem.getState();
                            // Prefetch starts downloads only for queued items that are
                            // downloadable and not local. A download does not set updated, so on
                            // its own it triggers no repaint.
                            if (blnCacheAll && (state == CacheState.QUEUED)) {
                                // Should be cached
                                if (item.isDownloadable() && !item.getTrackType().isLocal()) {
                                    radio.audioCacheService.download(item.getUri(), false, false);
                                }
                            } else if ((state == CacheState.PLAYING) || (state == CacheState.STREAMING)) {
                                // Should be stopped
                                if (!blnCurrentPlaylist || !isCurrentItem) {
                                    // Reached when the item is not the service's current item in
                                    // this playlist, so its leftover PLAYING or STREAMING mark
                                    // becomes STOPPED.
                                    radio.audioCacheService.store(audioID, CacheState.STOPPED);
                                    updated = true;
                                }
                            }
                        }
                        // This runs for the current item even if it was not cached. It stores
                        // STREAMING, PLAYING or PAUSED from the service state, and a service that
                        // is neither playing nor paused changes nothing.
                        if (blnCurrentPlaylist && isCurrentItem) {
                            // check current item's state and update cache's state
                            if (radio.audioService.isPlaying()) {
                                if (radio.audioService.isStreaming()) {
                                    radio.audioCacheService.store(audioID, CacheState.STREAMING);
                                } else {
                                    radio.audioCacheService.store(audioID, CacheState.PLAYING);
                                }
                                updated = true;
                            } else if (radio.audioService.isPaused()) {
                                radio.audioCacheService.store(audioID, CacheState.PAUSED);
                                updated = true;
                            }
                        }
                    }
                }

            } else {
                // compute without service connected, just uncache
                int itemCount = radio.playlist.size();
                // Without the service, only the uncache rule applies, with the same protected
                // check.
                for (int i = 0; i < itemCount && !isCancelled(); ++i) {
                    AudioItem item = radio.playlist.getItem(i);
                    if (item != null) {
                        String audioID = item.getUri();
                        if (radio.audioCacheService.isCached(audioID)) {
                            CacheItem cacheItem = radio.audioCacheService.getItem(audioID);
                            if (cacheItem.isReady()) {
                                // Is cached
                                boolean canUncache = !(blnSaveCache && Radio24173.isItemProtected(radio, audioID));
                                if (canUncache) {
                                    // Should be uncached
                                    radio.audioCacheService.setReady(audioID, false);
                                    updated = true;
                                }
                            }
                        }
                    }
                }
            }

        }
        return new Boolean(updated);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean updated = (Boolean)result;
        // Skipped after cancellation; otherwise notifyDataSetChanged redraws the rows with their
        // new cache states.
        if (!isCancelled() && updated) {
            // Repaint the list
            BaseAdapter adaper = (BaseAdapter)radio.getListAdapter();
            if (adaper != null) {
                adaper.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected final void onCancelled() {
        // Nothing to do
    }
}
