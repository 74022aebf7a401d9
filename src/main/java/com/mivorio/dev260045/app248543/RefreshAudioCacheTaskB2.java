/*
 * A background pass that brings the cache service's per-item records in line with the radio's
 * playlist and with the audio service's playback state. doInBackground walks the playlist. It
 * clears ready flags, re-queues queued downloads, marks stale playing entries stopped and stamps
 * the current track as streaming, playing or paused, then returns whether anything changed.
 * onPostExecute then tells the list adapter to redraw unless the task was cancelled. The radio
 * field has no constructor and must be assigned before execute, because both methods dereference
 * it without a null check.
 */
package com.mivorio.dev260045.app248543;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

class RefreshAudioCacheTaskB2 extends AsyncTask<Object, Object, Object> {

    Radio40479 radio;
    private final static String TAG = "RefreshAudioCacheTask";

    @Override
    protected void onPostExecute(Object result) {
        // Every return path of doInBackground yields a Boolean, so this cast and unboxing do not
        // fail.
        boolean changedList = (Boolean) result;

        // A cancelled run skips the redraw even if it recorded a change.
        if (isCancelled()) {
            return;
        }

        if (changedList) {
            BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCancelled() {
    }

    @Override
    protected Object doInBackground(Object[] params) {
        boolean changedList = false;

        // Without a playlist or a cache service there is nothing to reconcile, so the task reports
        // no change.
        if (radio.playlist == null || radio.audioCacheService == null) {
            return new Boolean(changedList);
        }

        boolean once = CacheSettings.isCacheEnabled();
        boolean keepQueued = CacheSettings.isPrefetchEnabled();

        if (radio.audioService != null) {
            // currentTrackIsInList is true only when the service plays this same playlist;
            // otherwise the current item is AudioItem.empty(), and the current-track branch below
            // is skipped anyway because it also requires currentTrackIsInList.
            boolean currentTrackIsInList = radio.playlist.isSamePlaylist(radio.audioService.getPlaylist());
            AudioItem currentTrack = currentTrackIsInList ? radio.audioService.getCurrentItem() : AudioItem.empty();
            int len = radio.playlist.size();
            // isCancelled is checked on each pass, so a cancel stops the walk between items; null
            // items are skipped.
            for (int i = 0; i < len && !isCancelled(); ++i) {
                AudioItem item = radio.playlist.getItem(i);
                if (item == null) {
                    continue;
                }
                String url = item.getUri();
                boolean currentTrackItem = item.isSameAs(currentTrack);

                if (radio.audioCacheService.isCached(url)) {
                    CacheItem cacheItem = radio.audioCacheService.getItem(url);
                    // A ready entry loses its flag unless the cache setting is on and the radio
                    // reports the URL as protected. For example, once true with a protected URL
                    // keeps the flag, while once false clears it whatever the URL.
                    if (!cacheItem.isReady() || ((once && Radio40479.isCacheProtected(radio, url)))) {
                        // leave this one as it is
                    } else {
                        // clear its ready flag
                        radio.audioCacheService.setReady(url, false);
                        changedList = true;
                    }

                    CacheState state = cacheItem.getState();
                    // With prefetch on, a QUEUED entry of a downloadable, non-local item is sent
                    // to download again; this does not set changedList.
                    if (keepQueued && state == CacheState.QUEUED) {
                        if (item.isDownloadable() && !item.getTrackType().isLocal()) {
                            // re-queue
                            radio.audioCacheService.download(item.getUri(), false, false);
                        }
                    } else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                        // A PLAYING or STREAMING entry that is not the service's current track is
                        // marked STOPPED.
                        if (!currentTrackIsInList || !currentTrackItem) {
                            // not the current track, mark it stopped
                            radio.audioCacheService.store(url, CacheState.STOPPED);
                            changedList = true;
                        }
                    }
                }

                // this is the service's current track
                if (currentTrackIsInList && currentTrackItem) {
                    // The current track is stamped STREAMING, PLAYING or PAUSED from the live
                    // service state, even if its URL was not cached. A stopped service leaves the
                    // entry as it was. While the track plays, every pass sets changedList, so each
                    // refresh redraws the list.
                    if (radio.audioService.isPlaying()) {
                        if (radio.audioService.isStreaming()) {
                            radio.audioCacheService.store(url, CacheState.STREAMING);
                            changedList = true;
                        } else {
                            radio.audioCacheService.store(url, CacheState.PLAYING);
                            changedList = true;
                        }
                    } else if (radio.audioService.isPaused()) {
                        radio.audioCacheService.store(url, CacheState.PAUSED);
                        changedList = true;
                    }
                }
            }
        } else {
            // no audio service: only the ready flags need updating
            int len = radio.playlist.size();
            // Without an audio service, only ready flags are cleared, by the same rule as above,
            // and no entry state is touched.
            for (int i = 0; i < len && !isCancelled(); ++i) {
                AudioItem item = radio.playlist.getItem(i);
                if (item == null) {
                    continue;
                }
                String url = item.getUri();

                if (radio.audioCacheService.isCached(url)) {
                    CacheItem cacheItem = radio.audioCacheService.getItem(url);
                    if (!cacheItem.isReady() || ((once && Radio40479.isCacheProtected(radio, url)))) {
                        // leave this one as it is
                    } else {
                        // clear its ready flag
                        radio.audioCacheService.setReady(url, false);
                        changedList = true;
                    }
                }
            }
        }

        return new Boolean(changedList);
    }
}
