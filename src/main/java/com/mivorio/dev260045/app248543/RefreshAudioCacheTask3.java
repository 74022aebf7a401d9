/*
 * Reconciles each cached entry of a Radio24155 playlist with the playback service on a background
 * thread, then reports whether any entry changed so the list adapter redraws. A ready entry loses
 * its ready flag unless removeComplete is set and the item is in use. With a service bound, queued
 * entries may be downloaded, stale PLAYING or STREAMING marks become STOPPED, and the service's
 * current track is marked STREAMING, PLAYING or PAUSED.
 */
package com.mivorio.dev260045.app248543;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class RefreshAudioCacheTask3 extends AsyncTask {
    private static final String TAG = "RefreshAudioCacheTask";
    /**
     * The caller must assign this before execute because no constructor sets it; a null value
     * throws NullPointerException in doInBackground.
     */
    Radio24155 radio;

    protected final Object doInBackground(Object... args) {
        boolean changed = false;
        AudioItem serviceItem;
        if (this.radio.playlist != null && this.radio.audioCache != null) {
            boolean removeComplete = CacheSettings.isCacheEnabled();
            boolean reloadQueued = CacheSettings.isPrefetchEnabled();
            if (this.radio.audioService != null) {
                boolean sameList = this.radio.playlist.isSamePlaylist(this.radio.audioService.getPlaylist());
                // If the service holds a different playlist, the current item is AudioItem.empty()
                // and sameList is false, so no entry gets the current-track marks.
                if (sameList) {
                    serviceItem = this.radio.audioService.getCurrentItem();
                } else {
                    serviceItem = AudioItem.empty();
                }
                int length = this.radio.playlist.size();
                for (int i = 0; i < length && !isCancelled(); i++) {
                    AudioItem item = this.radio.playlist.getItem(i);
                    if (item != null) {
                        String url = item.getUri();
                        boolean currentTrack = item.isSameAs(serviceItem);
                        if (this.radio.audioCache.isCached(url)) {
                            CacheItem ci = this.radio.audioCache.getItem(url);
                            if (ci.isReady()) {
                                boolean keepCache = false;
                                // keepCache is true only when removeComplete is set and
                                // Radio24155.isItemInUse accepts the URL.
                                if (removeComplete && Radio24155.isItemInUse(this.radio, url)) {
                                    keepCache = true;
                                }
                                if (!keepCache) {
                                    this.radio.audioCache.setReady(url, false);
                                    changed = true;
                                }
                            }
                            CacheState state = ci.getState();
                            // A QUEUED entry is downloaded only when reloadQueued is set, the item
                            // is downloadable and its track type is not local.
                            if (reloadQueued && state == CacheState.QUEUED) {
                                if (item.isDownloadable() && !item.getTrackType().isLocal()) {
                                    this.radio.audioCache.download(item.getUri(), false, false);
                                }
                            } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!sameList || !currentTrack)) {
                                // Example: a STREAMING entry that is not the current item of a
                                // matching playlist becomes STOPPED, while the current track keeps
                                // its mark here and is rewritten below.
                                this.radio.audioCache.store(url, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // The current track is rewritten on every run, so changed becomes true
                        // whenever the service is playing or paused, even if the stored state
                        // already matched.
                        if (sameList && currentTrack) {
                            if (this.radio.audioService.isPlaying()) {
                                if (this.radio.audioService.isStreaming()) {
                                    this.radio.audioCache.store(url, CacheState.STREAMING);
                                } else {
                                    this.radio.audioCache.store(url, CacheState.PLAYING);
                                }
                                changed = true;
                            } else if (this.radio.audioService.isPaused()) {
                                this.radio.audioCache.store(url, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                // Without a service, only the ready-flag rule runs and playing states stay as
                // stored.
                int length2 = this.radio.playlist.size();
                for (int i2 = 0; i2 < length2 && !isCancelled(); i2++) {
                    AudioItem item2 = this.radio.playlist.getItem(i2);
                    if (item2 != null) {
                        String url2 = item2.getUri();
                        if (this.radio.audioCache.isCached(url2)) {
                            CacheItem ci2 = this.radio.audioCache.getItem(url2);
                            if (ci2.isReady()) {
                                boolean keepCache2 = false;
                                if (removeComplete && Radio24155.isItemInUse(this.radio, url2)) {
                                    keepCache2 = true;
                                }
                                if (!keepCache2) {
                                    this.radio.audioCache.setReady(url2, false);
                                    changed = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        // The result is boxed so onPostExecute can unbox it after the cast.
        return new Boolean(changed);
    }

    protected final void onCancelled() {
    }

    protected final void onPostExecute(Object result) {
        Boolean changed = (Boolean) result;
        // A cancelled task never notifies the adapter, even if entries were already changed.
        if (!isCancelled() && changed.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) this.radio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
