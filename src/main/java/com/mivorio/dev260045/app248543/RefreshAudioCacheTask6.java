/*
 * Runs off the UI thread to bring the cache service's per-item state in line with the activity's
 * playlist and the playback service. It returns whether anything was written. A ready cached item
 * is marked not ready unless caching on play is on and the item counts as a playlist item. Queued
 * items may be downloaded again when prefetch is on. Playing or streaming entries that are not the
 * service's current item become STOPPED. The current item then takes STREAMING, PLAYING or PAUSED
 * from the service, and onPostExecute refreshes the list on the UI thread when something changed.
 */
package com.mivorio.dev260045.app248543;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background task which brings the cache states of the list's items up to
 * date and refreshes the list when any of them changed.
 */
final class RefreshAudioCacheTask6 extends AsyncTask {
    /**
     * Must be assigned before execute, because doInBackground dereferences it without a check. Its
     * fields are read from the worker thread.
     */
    Radio24186 radio;
    private static final String TAG =
            "RefreshAudioCacheTask";

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        boolean changed = false;

        if (radio.playlist != null && radio.audioCacheService != null) {
            final AudioCacheService s = radio.audioCacheService;
            final Playlist p = radio.playlist;
            AudioItem cur;

            // Both settings are read once per run, so a change made during a run takes effect on
            // the next execution.
            boolean persistOnPlay = CacheSettings.isCacheEnabled();

            boolean persistOnQueue = CacheSettings.isPrefetchEnabled();

            if (radio.audioService != null) {
                final Playlist svcPlaylist = radio.audioService.getPlaylist();
                // When the activity and the service hold different playlists, cur is the empty
                // item, so no entry matches it and every cached playing or streaming entry is
                // stopped.
                boolean playlistsMatch = p.isSamePlaylist(svcPlaylist);
                if (playlistsMatch) {
                    cur = radio.audioService.getCurrentItem();
                } else {
                    cur = AudioItem.empty();
                }
                final int count = p.size();
                for (int i = 0; i < count; i++) {
                    // Checked before each item so a cancel ends the scan early. For a cancelled
                    // AsyncTask, onCancelled runs instead of onPostExecute, so the list is not
                    // refreshed.
                    if (isCancelled()) {
                        break;
                    }

                    final AudioItem item = p.getItem(i);
                    if (item != null) {
                        final String name = item.getUri();
                        final boolean matchesCurrentItem = item.isSameAs(cur);

                        // If the cache contains this item, ensure its state
                        // is correct
                        if (s.isCached(name)) {
                            final CacheItem cacheItem = s.getItem(name);

                            // Remove stale cache item
                            if (cacheItem.isReady() && !(persistOnPlay &&
                                    radio.isPlaylistItem(name))) {
                                // For example, with caching on play disabled, every ready cached
                                // item in the list is marked not ready and changed becomes true.
                                s.setReady(name, false);
                                changed = true;
                            }

                            final CacheState state = cacheItem.getState();

                            // Queued entries skip the stop check below, and their state is left as
                            // it is.
                            if (persistOnQueue &&
                                    state == CacheState.QUEUED) {
                                // A queued item is downloaded again only when it is downloadable
                                // and its cache info reports it as not cached. This does not set
                                // changed, so a re-queue alone does not refresh the list.
                                if (item.isDownloadable() && !item.getCacheInfo()
                                        .isCached()) {
                                    // Re-queue item if caching is incomplete
                                    s.download(item.getUri(), false, false);
                                }
                            } else {
                                // Set active items to stopped if they aren't
                                // actually playing.
                                boolean playing =
                                        state == CacheState.PLAYING ||
                                                state ==
                                                        CacheState.STREAMING;
                                // Example: the service is playing item B of this playlist. A
                                // cached item A still marked PLAYING has matchesCurrentItem false,
                                // so it is stored as STOPPED.
                                if (playing && (!playlistsMatch ||
                                        !matchesCurrentItem)) {
                                    s.store(name,
                                            CacheState.STOPPED);
                                    changed = true;
                                }
                            }
                        }

                        // Set the current item's state from the service
                        if (playlistsMatch && matchesCurrentItem) {
                            // This runs for the current item whether or not it was cached. changed
                            // is set on every store, even when the state was already the same, so
                            // each run refreshes the list while the service plays or is paused. A
                            // service that is neither playing nor paused leaves the state alone.
                            if (radio.audioService.isPlaying()) {
                                if (radio.audioService.isStreaming()) {
                                    s.store(name,
                                            CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    s.store(name,
                                            CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (radio.audioService.isPaused()) {
                                s.store(name,
                                            CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                // Without a bound playback service, only the ready flags are brought up to date,
                // and playback states stay untouched.
                final int count = p.size();
                for (int i = 0; i < count; i++) {
                    if (isCancelled()) {
                        break;
                    }

                    final AudioItem item = p.getItem(i);
                    if (item != null) {
                        final String name = item.getUri();
                        if (s.isCached(name)) {
                            final CacheItem cacheItem = s.getItem(name);
                            if (cacheItem.isReady() && !(persistOnPlay &&
                                    radio.isPlaylistItem(name))) {
                                s.setReady(name, false);
                                changed = true;
                            }
                        }
                    }
                }
            }
        } else {
            if (radio.playlist != null) {
                AudioCacheService service = radio.audioCacheService;
            }
        }

        // Boxed because the raw AsyncTask passes results to onPostExecute as Object.
        return new Boolean(changed);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean changed = (Boolean) result;
        // Unboxes the result. The list adapter is cast to BaseAdapter, so an adapter of any other
        // type throws ClassCastException.
        if (!isCancelled() && changed) {
            BaseAdapter adapter = (BaseAdapter)
                    radio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
