/*
 * Background task that matches the audio cache service's per-track records to a playlist and the
 * playback state. The radio field is typed Radio24159, so the task reads that screen's playlist,
 * services and adapter. It walks the playlist once on a worker thread and returns whether any
 * record changed. onPostExecute then redraws the adapter on the UI thread. The radio field must be
 * assigned before the task runs, since it is used unchecked.
 */
package com.mivorio.dev260045.app248543;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Radio24160CacheRefreshTask extends AsyncTask {
   Radio24159 radio;
   private static final String TAG = "RefreshAudioCacheTask";

   @Override
   protected final Object doInBackground(Object[] params) {
      // Set to true by any record change; it stays false when the playlist or cache service is
      // missing, and then no redraw happens.
      boolean shouldUpdate = false;
      if(this.radio.playlist != null && this.radio.audioCacheService != null) {
         boolean pinCacheEntries = CacheSettings.isCacheEnabled();
         boolean queueQueuedItems = CacheSettings.isPrefetchEnabled();
         boolean activePlaylistLoaded;
         AudioItem currentItem;
         int showPlaying;
         int i;
         if(this.radio.audioService != null) {
            // When the service plays some other playlist, this is false, and every cached PLAYING
            // or STREAMING entry here is set to STOPPED below.
            activePlaylistLoaded = this.radio.playlist.isSamePlaylist(this.radio.audioService.getPlaylist());
            if(activePlaylistLoaded) {
               currentItem = this.radio.audioService.getCurrentItem();
            } else {
               currentItem = AudioItem.empty();
            }

            showPlaying = this.radio.playlist.size();

            // The size is read once, and cancellation is checked before each item, so a cancel
            // halts the walk at the next item and leaves earlier changes in place.
            for(i = 0; i < showPlaying && !this.isCancelled(); ++i) {
               AudioItem PlayingRunnable = this.radio.playlist.getItem(i);
               if(PlayingRunnable != null) {
                  String item = PlayingRunnable.getUri();
                  boolean startedAt = PlayingRunnable.isSameAs(currentItem);
                  if(this.radio.audioCacheService.isCached(item)) {
                     CacheItem cacheItem = this.radio.audioCacheService.getItem(item);
                     // Entries that are kept are released unless pinning is enabled and the track is pinned
                     if(cacheItem.isReady() && (!pinCacheEntries || !Radio24159.isTrackPinned(this.radio, item))) {
                        this.radio.audioCacheService.setReady(item, false);
                        shouldUpdate = true;
                     }

                     CacheState state = cacheItem.getState();
                     // QUEUED entries start a download only with prefetch on and for downloadable,
                     // non-local items; with prefetch off they reach the next check, which ignores
                     // QUEUED.
                     if(queueQueuedItems && state == CacheState.QUEUED) {
                        if(PlayingRunnable.isDownloadable() && !PlayingRunnable.getTrackType().isLocal()) {
                           this.radio.audioCacheService.download(PlayingRunnable.getUri(), false, false);
                        }
                     } else if(state == CacheState.PLAYING || state == CacheState.STREAMING) {
                        // Example: playlist A, B, C with B current; a leftover STREAMING record on
                        // C becomes STOPPED, while B's record is written by the block below.
                        if(!activePlaylistLoaded || !startedAt) {
                           this.radio.audioCacheService.store(item, CacheState.STOPPED);
                           shouldUpdate = true;
                        }
                     }
                  }

                  // Runs whether or not the item was cached, and rewrites the state even if it is
                  // unchanged, so every run while the current track plays or is paused reports a
                  // change.
                  if(activePlaylistLoaded && startedAt) {
                     if(this.radio.audioService.isPlaying()) {
                        if(this.radio.audioService.isStreaming()) {
                           this.radio.audioCacheService.store(item, CacheState.STREAMING);
                           shouldUpdate = true;
                        } else {
                           this.radio.audioCacheService.store(item, CacheState.PLAYING);
                           shouldUpdate = true;
                        }
                     } else if(this.radio.audioService.isPaused()) {
                        this.radio.audioCacheService.store(item, CacheState.PAUSED);
                        shouldUpdate = true;
                     }
                  }
               }
            }
         } else {
            // With no bound audio service only the ready flags are cleared; no state is stored and
            // no download is started.
            showPlaying = this.radio.playlist.size();

            for(i = 0; i < showPlaying && !this.isCancelled(); ++i) {
               AudioItem track = this.radio.playlist.getItem(i);
               if(track != null) {
                  String url = track.getUri();
                  if(this.radio.audioCacheService.isCached(url)) {
                     CacheItem cachedItem = this.radio.audioCacheService.getItem(url);
                     if(cachedItem.isReady() && (!pinCacheEntries || !Radio24159.isTrackPinned(this.radio, url))) {
                        this.radio.audioCacheService.setReady(url, false);
                        shouldUpdate = true;
                     }
                  }
               }
            }
         }
      } else if(this.radio.playlist != null && this.radio.audioCacheService == null) {
         ;
      }

      return new Boolean(shouldUpdate);
   }

   @Override
   protected final void onCancelled() {
   }

   @Override
   protected final void onPostExecute(Object result2) {
      Boolean result = (Boolean)result2;
      // No redraw happens if the task was cancelled after the walk or nothing changed; a null
      // adapter is skipped.
      if(!this.isCancelled() && result.booleanValue()) {
         BaseAdapter listAdapter = (BaseAdapter)this.radio.getListAdapter();
         if(listAdapter != null) {
            listAdapter.notifyDataSetChanged();
         }
      }

   }
}
