/*
 * Runs in the background to reconcile AudioCacheService records for every track in Radio24178's
 * playlist, returning true when any record was changed. It clears ready marks when caching is
 * disabled or isCached24178 fails, and it stops PLAYING or STREAMING records for tracks the
 * service is not on. It downloads QUEUED tracks when prefetch is enabled and stores the live state
 * of the service's current track. On the UI thread, onPostExecute notifies the list adapter after
 * a true, uncancelled result. radio must be set before the task executes.
 */
package com.mivorio.dev260045.app248543;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class RefreshAudioCacheTask24178 extends AsyncTask {

    @Override
    protected Object doInBackground(Object aobj[]) {
        boolean flag2;
        // Missing playlist or cacheService gives a false result with no changes.
        if (radio.playlist != null && radio.cacheService != null) {
            boolean storageAvailable = CacheSettings.isCacheEnabled();
            boolean autoCacheEnabled = CacheSettings.isPrefetchEnabled();
            if (radio.service != null) {
                // Matching against the service's current item happens only when the service plays
                // this same playlist; otherwise every track is compared with AudioItem.empty().
                boolean flag3 = radio.playlist.isSamePlaylist(radio.service.getPlaylist());
                AudioItem audioitem;
                if (flag3)
                    audioitem = radio.service.getCurrentItem();
                else
                    audioitem = AudioItem.empty();
                int k = radio.playlist.size();
                flag2 = false;
                // Cancellation is polled once per track; records changed before the cancel are not
                // rolled back.
                for (int j = 0; j < k && !isCancelled(); j++) {
                    AudioItem audioitem1 = radio.playlist.getItem(j);
                    if (audioitem1 == null)
                        continue;
                    String s = audioitem1.getUri();
                    boolean flag6 = audioitem1.isSameAs(audioitem);
                    if (radio.cacheService.isCached(s)) {
                        CacheItem cacheitem = radio.cacheService.getItem(s);
                        // drop the cached flag when the cached file can no longer be used
                        if (cacheitem.isReady() && !(storageAvailable && radio.isCached24178(s))) {
                            radio.cacheService.setReady(s, false);
                            flag2 = true;
                        }
                        // The state comes from the entry fetched before setReady.
                        CacheState cachestate = cacheitem.getState();
                        if (autoCacheEnabled && cachestate == CacheState.QUEUED) {
                            // Downloads start only for downloadable tracks whose type is not
                            // local, and they leave flag2 unchanged.
                            if (audioitem1.isDownloadable() && !audioitem1.getTrackType().isLocal())
                                radio.cacheService.download(audioitem1.getUri(), false, false);
                        } else if ((cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING) && (!flag3 || !flag6)) {
                            // Stale playback states on tracks that are not the current one become
                            // STOPPED.
                            radio.cacheService.store(s, CacheState.STOPPED);
                            flag2 = true;
                        }
                    }
                    // Example: when the service is streaming its current track, that track's
                    // record becomes STREAMING; when the service is paused it becomes PAUSED; when
                    // it is neither playing nor paused the record is left as is.
                    if (flag3 && flag6)
                        if (radio.service.isPlaying()) {
                            if (radio.service.isStreaming()) {
                                radio.cacheService.store(s, CacheState.STREAMING);
                                flag2 = true;
                            } else {
                                radio.cacheService.store(s, CacheState.PLAYING);
                                flag2 = true;
                            }
                        } else
                        if (radio.service.isPaused()) {
                            radio.cacheService.store(s, CacheState.PAUSED);
                            flag2 = true;
                        }
                }

            } else {
                // Without a playback service, only the ready marks are reconciled.
                int i = radio.playlist.size();
                flag2 = false;
                for (int i1 = 0; i1 < i && !isCancelled(); i1++) {
                    AudioItem audioitem2 = radio.playlist.getItem(i1);
                    if (audioitem2 != null) {
                        String s1 = audioitem2.getUri();
                        if (radio.cacheService.isCached(s1) && radio.cacheService.getItem(s1).isReady()
                                && !(storageAvailable && radio.isCached24178(s1))) {
                            radio.cacheService.setReady(s1, false);
                            flag2 = true;
                        }
                    }
                }

            }
        } else
        {
            flag2 = false;
        }
        return Boolean.valueOf(flag2);
    }

    @Override
    protected void onCancelled() {
    }

    @Override
    protected void onPostExecute(Object obj) {
        Boolean boolean1 = (Boolean) obj;
        // The list refreshes only for a true result from a task that was not cancelled.
        if (!isCancelled() && boolean1.booleanValue()) {
            BaseAdapter baseadapter = (BaseAdapter) radio.getListAdapter();
            if (baseadapter != null)
                baseadapter.notifyDataSetChanged();
        }
    }

    private static final String TAG = "RefreshAudioCacheTask";
    Radio24178 radio;
}
