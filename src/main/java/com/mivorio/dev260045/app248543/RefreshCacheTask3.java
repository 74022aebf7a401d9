/*
 * Background pass that reconciles each playlist item's cache entry with the cache settings and the
 * playback service. doInBackground walks the items: it clears ready flags, starts prefetch
 * downloads and rewrites playback states in the cache service. It returns true once any entry
 * changed, and onPostExecute then calls notifyDataSetChanged on the list adapter. The radio field
 * is not set by the constructor and must be assigned before execute.
 */
package com.mivorio.dev260045.app248543;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class RefreshCacheTask3 extends AsyncTask<Object, Integer, Boolean> {
    private static final String TAG = "RefreshAudioCacheTask";
    Radio24209 radio;

    RefreshCacheTask3() {
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final Boolean doInBackground(Object... params) {
        boolean needsRefresh = false;
        // Without both a playlist and a cache service there is nothing to reconcile; returning
        // false skips the adapter refresh.
        if (radio.playlist == null || radio.cacheService == null) {
            if (radio.playlist != null) {
                AudioCacheService audioCacheService = radio.cacheService;
            }
            return new Boolean(false);
        }
        boolean configAutoRemove = CacheSettings.isCacheEnabled();
        boolean configPreload = CacheSettings.isPrefetchEnabled();
        boolean servicePlaying;
        AudioItem currentItem;
        // A bound service gets the full pass; otherwise the else branch runs only the ready-flag
        // pass.
        if (radio.audioService != null) {
            // The service's current item counts only when the service plays this same playlist;
            // otherwise items are compared against AudioItem.empty().
            servicePlaying = radio.playlist.isSamePlaylist(radio.audioService.getPlaylist());
            currentItem = servicePlaying ? radio.audioService.getCurrentItem() : AudioItem.empty();
            int size = radio.playlist.size();
            for (int index = 0; index < size; index++) {
                // Cancellation is checked before each item, so a cancelled task stops mid-list and
                // returns only the changes made so far.
                if (isCancelled()) {
                    break;
                }
                AudioItem item = radio.playlist.getItem(index);
                if (item != null) {
                    boolean isCached;
                    String key = item.getUri();
                    boolean isCurrentItem = item.isSameAs(currentItem);
                    if (radio.cacheService.isCached(key)) {
                        CacheItem cacheItem = radio.cacheService.getItem(key);
                        if (cacheItem.isReady()) {
                            // A ready entry stays ready only when isCacheEnabled() is true and the
                            // item is pinned. For example, with that setting off, every ready
                            // entry is reset and the list is marked for refresh.
                            isCached = configAutoRemove && Radio24209.isPinned(radio, key);
                            if (!isCached) {
                                radio.cacheService.setReady(key, false);
                                needsRefresh = true;
                            }
                        }
                        CacheState state = cacheItem.getState();
                        // With prefetch on, a queued entry is downloaded only for downloadable,
                        // non-local tracks. Because of the else-if, a QUEUED entry is never set to
                        // STOPPED here.
                        if (configPreload && state == CacheState.QUEUED) {
                            if (item.isDownloadable() && !item.getTrackType().isLocal()) {
                                radio.cacheService.download(item.getUri(), false, false);
                            }
                        } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!servicePlaying || !isCurrentItem)) {
                            // A PLAYING or STREAMING entry that is not the service's current item
                            // in this playlist is reset to STOPPED.
                            radio.cacheService.store(key, CacheState.STOPPED);
                            needsRefresh = true;
                        }
                    }
                    // This step runs whether or not the item is cached, so the current item gets
                    // STREAMING, PLAYING or PAUSED from the service state. A service that is
                    // neither playing nor paused leaves the entry unchanged.
                    if (servicePlaying && isCurrentItem) {
                        if (radio.audioService.isPlaying()) {
                            if (radio.audioService.isStreaming()) {
                                radio.cacheService.store(key, CacheState.STREAMING);
                                needsRefresh = true;
                            } else {
                                radio.cacheService.store(key, CacheState.PLAYING);
                                needsRefresh = true;
                            }
                        } else if (radio.audioService.isPaused()) {
                            radio.cacheService.store(key, CacheState.PAUSED);
                            needsRefresh = true;
                        }
                    }
                }
            }
        } else {
            // Without a service, only the ready flags are reconciled, using the same rule as
            // above.
            int size = radio.playlist.size();
            int index = 0;
            while (index < size) {
                if (isCancelled()) {
                    break;
                }
                boolean isCached;
                AudioItem item = radio.playlist.getItem(index);
                if (item != null) {
                    String key2 = item.getUri();
                    if (radio.cacheService.isCached(key2)) {
                        if (radio.cacheService.getItem(key2).isReady()) {
                            isCached = configAutoRemove && Radio24209.isPinned(radio, key2);
                            if (!isCached) {
                                radio.cacheService.setReady(key2, false);
                                needsRefresh = true;
                            }
                        }
                    }
                }
                index++;
            }
        }
        return new Boolean(needsRefresh);
    }

    @Override
    protected final void onPostExecute(Boolean refresh) {
        // Runs on the UI thread. It is skipped when the task was cancelled or no entry changed,
        // and it tolerates a null adapter.
        if (!isCancelled() && refresh.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
