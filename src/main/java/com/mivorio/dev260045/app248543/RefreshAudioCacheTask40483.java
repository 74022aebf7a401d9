/*
 * Walks a Radio40483 playlist off the main thread and brings each cached entry in line with the
 * settings and with playback. Ready entries are demoted unless caching is enabled and isKeptCached
 * holds, and queued entries are downloaded when prefetch is on. PLAYING or STREAMING marks are
 * cleared from items that are not current, and the current item is stored as PLAYING, STREAMING or
 * PAUSED. doInBackground reports whether anything changed, and onPostExecute then refreshes the
 * list adapter.
 */
package com.mivorio.dev260045.app248543;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background task that synchronizes cache state with the current playlist.
 */
final class RefreshAudioCacheTask40483 extends AsyncTask<Object, Object, Boolean> {
    private static final String TAG = "RefreshAudioCacheTask";
    /**
     * Must be set before execute: doInBackground dereferences it without a null check.
     */
    Radio40483 radio;

    @Override
    protected Boolean doInBackground(Object[] params) {
        boolean hasChange = false;
        // With no playlist or no cache service the task changes nothing and returns false, so no
        // adapter refresh follows.
        if (radio.playlist != null && radio.audioCacheService != null) {
            final boolean cacheEnabled = CacheSettings.isCacheEnabled();
            final boolean prefetchEnabled = CacheSettings.isPrefetchEnabled();
            AudioItem currentItem;
            final int playlistSize = radio.playlist.size();
            boolean hasCurrentItem;

            if (radio.audioService != null) {
                // The current item is read from the service only when it plays this same playlist;
                // otherwise hasCurrentItem is false, which turns off the current-item branch below
                // whatever isSameAs returns.
                hasCurrentItem = radio.playlist.isSamePlaylist(radio.audioService.getPlaylist());
                currentItem = hasCurrentItem ? radio.audioService.getCurrentItem() : AudioItem.empty();
                // isCancelled is checked on each pass, so a cancel stops the walk early.
                for (int i = 0; i < playlistSize && !isCancelled(); i++) {
                    final AudioItem item = radio.playlist.getItem(i);
                    if (item != null) {
                        String url = item.getUri();
                        boolean isCurrentItem = item.isSameAs(currentItem);
                        if (radio.audioCacheService.isCached(url)) {
                            final CacheItem cacheItem = radio.audioCacheService.getItem(url);
                            // Example: with caching disabled every ready entry is demoted; with
                            // caching enabled, only entries for which isKeptCached is false are
                            // demoted.
                            if (cacheItem.isReady() && !(cacheEnabled && Radio40483.isKeptCached(radio, url))) {
                                radio.audioCacheService.setReady(url, false);
                                hasChange = true; // Cache is no longer available
                            }
                            CacheState currentState = cacheItem.getState();
                            // Prefetch needs both the setting and the QUEUED state; a queued item
                            // that is local or not downloadable stays queued.
                            if (prefetchEnabled && currentState == CacheState.QUEUED) {
                                if (item.isDownloadable() && !item.getTrackType().isLocal()) {
                                    // Attempt to cache the item
                                    final boolean overwriteCache = false;
                                    final boolean priority = false;
                                    radio.audioCacheService.download(item.getUri(), overwriteCache, priority);
                                }
                            } else if ((currentState == CacheState.PLAYING || currentState == CacheState.STREAMING) && (!hasCurrentItem || !isCurrentItem)) {
                                radio.audioCacheService.store(url, CacheState.STOPPED);
                                hasChange = true;
                            }
                        }
                        // This runs whether or not isCached held for the URL. Each store sets
                        // hasChange even when the state is already the same, so a run in which the
                        // current item plays or is paused ends in an adapter refresh unless the
                        // task is cancelled.
                        if (hasCurrentItem && isCurrentItem) {
                            if (radio.audioService.isPlaying()) {
                                if (radio.audioService.isStreaming()) {
                                    radio.audioCacheService.store(url, CacheState.STREAMING);
                                    hasChange = true;
                                } else {
                                    radio.audioCacheService.store(url, CacheState.PLAYING);
                                    hasChange = true;
                                }
                            } else if (radio.audioService.isPaused()) {
                                radio.audioCacheService.store(url, CacheState.PAUSED);
                                hasChange = true;
                            }
                        }
                    }
                }

            } else { // Audio service not bound
                // Without a playback service only the ready-flag check runs, and state marks and
                // prefetch are left alone.
                for (int i = 0; i < playlistSize && !isCancelled(); i++) {
                    final AudioItem item = radio.playlist.getItem(i);
                    if (item != null) {
                        String url = item.getUri();
                        if (radio.audioCacheService.isCached(url)) {
                            final CacheItem cacheItem = radio.audioCacheService.getItem(url);
                            if (cacheItem.isReady() && !(cacheEnabled && Radio40483.isKeptCached(radio, url))) {
                                radio.audioCacheService.setReady(url, false);
                                hasChange = true; // Cache is no longer available
                            }
                        }
                    }
                }
            }
        }
        return new Boolean(hasChange);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        boolean refresh = (Boolean) result;
        // A cancelled task skips the refresh; otherwise the adapter is notified only when some
        // entry changed and an adapter is set.
        if (!isCancelled()) {
            if (refresh) {
                BaseAdapter listAdapter = (BaseAdapter) radio.getListAdapter();
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onCancelled() {
    }
}
