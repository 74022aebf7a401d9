/*
 * Brings the audio cache's per-track records into line with Radio24177's playlist and the playback
 * service, in the background, and reports whether any record changed. It clears ready marks that
 * caching settings or Radio24177.isCached no longer support, and it resets stale PLAYING or
 * STREAMING records. It may start downloads for QUEUED tracks and records the current track's
 * state. onPostExecute refreshes the list only on a true result. The radio field has no
 * constructor and must be assigned before execute.
 */
package com.mivorio.dev260045.app248543;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class RefreshAudioCacheTask24177 extends AsyncTask {

    @Override
    protected Object doInBackground(Object aobj[]) {
        boolean flag;
        // Without a playlist or a cache service the task reports false and changes nothing.
        if (radio.playlist != null && radio.audioCacheService != null) {
            boolean storageAvailable = CacheSettings.isCacheEnabled();
            boolean autoCacheEnabled = CacheSettings.isPrefetchEnabled();
            if (radio.audioService != null) {
                // flag3 is true when the service holds this playlist; only then is its current
                // item used for matching, otherwise AudioItem.empty() is compared against.
                boolean flag3 = radio.playlist.isSamePlaylist(radio.audioService.getPlaylist());
                AudioItem audioitem;
                if (flag3)
                    audioitem = radio.audioService.getCurrentItem();
                else
                    audioitem = AudioItem.empty();
                int k = radio.playlist.size();
                flag = false;
                // isCancelled is checked before each item, so a cancel stops the loop between
                // tracks and earlier changes remain.
                for (int j = 0; j < k && !isCancelled(); j++) {
                    AudioItem audioitem1 = radio.playlist.getItem(j);
                    if (audioitem1 == null)
                        continue;
                    String s = audioitem1.getUri();
                    boolean flag4 = audioitem1.isSameAs(audioitem);
                    if (radio.audioCacheService.isCached(s)) {
                        CacheItem cacheitem = radio.audioCacheService.getItem(s);
                        // drop the cached flag when the cached file can no longer be used
                        if (cacheitem.isReady() && !(storageAvailable && radio.isCached(s))) {
                            radio.audioCacheService.setReady(s, false);
                            flag = true;
                        }
                        // The state comes from the entry fetched before setReady.
                        CacheState cachestate = cacheitem.getState();
                        if (autoCacheEnabled && cachestate == CacheState.QUEUED) {
                            // QUEUED tracks are downloaded only when prefetch is on, the item is
                            // downloadable and its track type is not local; starting a download
                            // does not set flag.
                            if (audioitem1.isDownloadable() && !audioitem1.getTrackType().isLocal()) {
                                radio.audioCacheService.download(audioitem1.getUri(), false, false);
                            }
                        } else if ((cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING) && (!flag3 || !flag4)) {
                            // A PLAYING or STREAMING record for any track other than the service's
                            // current one is reset to STOPPED.
                            radio.audioCacheService.store(s, CacheState.STOPPED);
                            flag = true;
                        }
                    }
                    // The current track's record follows the service: STREAMING or PLAYING while
                    // it plays, PAUSED while it is paused, and untouched otherwise; the STOPPED
                    // reset above never applies to it.
                    if (flag3 && flag4)
                        if (radio.audioService.isPlaying()) {
                            if (radio.audioService.isStreaming()) {
                                radio.audioCacheService.store(s, CacheState.STREAMING);
                                flag = true;
                            } else {
                                radio.audioCacheService.store(s, CacheState.PLAYING);
                                flag = true;
                            }
                        } else
                        if (radio.audioService.isPaused()) {
                            radio.audioCacheService.store(s, CacheState.PAUSED);
                            flag = true;
                        }
                }

            } else {
                // With no playback service, only ready marks are cleared; no states are stored and
                // no downloads start.
                int i = radio.playlist.size();
                flag = false;
                for (int i1 = 0; i1 < i && !isCancelled(); i1++) {
                    AudioItem audioitem2 = radio.playlist.getItem(i1);
                    if (audioitem2 != null) {
                        String s1 = audioitem2.getUri();
                        if (radio.audioCacheService.isCached(s1) && radio.audioCacheService.getItem(s1).isReady()
                                && !(storageAvailable && radio.isCached(s1))) {
                            radio.audioCacheService.setReady(s1, false);
                            flag = true;
                        }
                    }
                }

            }
        } else
        {
            flag = false;
        }
        return Boolean.valueOf(flag);
    }

    @Override
    protected void onCancelled() {
    }

    @Override
    protected void onPostExecute(Object obj) {
        Boolean boolean1 = (Boolean) obj;
        // A cancelled task never refreshes the list, even when records changed.
        if (!isCancelled() && boolean1.booleanValue()) {
            BaseAdapter baseadapter = (BaseAdapter) radio.getListAdapter();
            if (baseadapter != null)
                baseadapter.notifyDataSetChanged();
        }
    }

    private static final String TAG = "RefreshAudioCacheTask";
    Radio24177 radio;
}
