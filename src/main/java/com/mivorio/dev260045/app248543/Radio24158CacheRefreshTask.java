/*
 * Background task that brings the audio cache service's per-track records into line with the
 * Radio24158 screen's playlist and playback state. On a worker thread it walks the playlist once
 * and returns whether any record changed. onPostExecute then runs on the UI thread and redraws the
 * list adapter. The radio field is dereferenced without a check, so it must be assigned before the
 * task runs.
 */
package com.mivorio.dev260045.app248543;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Radio24158CacheRefreshTask extends AsyncTask {
   Radio24158 radio;
   private static final String TAG = "RefreshAudioCacheTask";

   @Override
   protected final Object doInBackground(Object[] params) {
      // Set to true by any record change; it stays false when there is no playlist or no cache
      // service, and then the list is not redrawn.
      boolean shouldUpdate = false;
      if(this.radio.playlist != null && this.radio.audioCacheService != null) {
         boolean pinCacheEntries = CacheSettings.isCacheEnabled();
         boolean queueQueuedItems = CacheSettings.isPrefetchEnabled();
         boolean activePlaylistLoaded;
         AudioItem currentItem;
         int showPlaying;
         int i;
         if(this.radio.audioService != null) {
            // When the service holds a different playlist, this is false, and every cached PLAYING
            // or STREAMING entry of this playlist is set to STOPPED below.
            activePlaylistLoaded = this.radio.playlist.isSamePlaylist(this.radio.audioService.getPlaylist());
            if(activePlaylistLoaded) {
               currentItem = this.radio.audioService.getCurrentItem();
            } else {
               currentItem = AudioItem.empty();
            }

            showPlaying = this.radio.playlist.size();

            // The size is read once and isCancelled is checked before each item, so a cancel stops
            // the walk at the next item; items already handled keep their new state.
            for(i = 0; i < showPlaying && !this.isCancelled(); ++i) {
               AudioItem PlayingRunnable = this.radio.playlist.getItem(i);
               if(PlayingRunnable != null) {
                  String item = PlayingRunnable.getUri();
                  boolean startedAt = PlayingRunnable.isSameAs(currentItem);
                  if(this.radio.audioCacheService.isCached(item)) {
                     CacheItem cacheItem = this.radio.audioCacheService.getItem(item);
                     // Entries that are kept are released unless pinning is enabled and the track is pinned
                     if(cacheItem.isReady() && (!pinCacheEntries || !Radio24158.isTrackPinned(this.radio, item))) {
                        this.radio.audioCacheService.setReady(item, false);
                        shouldUpdate = true;
                     }

                     CacheState state = cacheItem.getState();
                     // A QUEUED entry is downloaded only when prefetch is on and the item is
                     // downloadable and not local; with prefetch off it falls to the next check,
                     // which ignores QUEUED.
                     if(queueQueuedItems && state == CacheState.QUEUED) {
                        if(PlayingRunnable.isDownloadable() && !PlayingRunnable.getTrackType().isLocal()) {
                           this.radio.audioCacheService.download(PlayingRunnable.getUri(), false, false);
                        }
                     } else if(state == CacheState.PLAYING || state == CacheState.STREAMING) {
                        // Example: with items A, B and C and B current in this playlist, a stale
                        // PLAYING record on A becomes STOPPED, while B's record is written by the
                        // block below.
                        if(!activePlaylistLoaded || !startedAt) {
                           this.radio.audioCacheService.store(item, CacheState.STOPPED);
                           shouldUpdate = true;
                        }
                     }
                  }

                  // Runs whether or not the item was cached, and stores the state even when it is
                  // unchanged, so each run while the current track plays or is paused reports a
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
            // Without a bound audio service only the ready flags are cleared; no state is stored
            // and no download is started.
            showPlaying = this.radio.playlist.size();

            for(i = 0; i < showPlaying && !this.isCancelled(); ++i) {
               AudioItem track = this.radio.playlist.getItem(i);
               if(track != null) {
                  String url = track.getUri();
                  if(this.radio.audioCacheService.isCached(url)) {
                     CacheItem cachedItem = this.radio.audioCacheService.getItem(url);
                     if(cachedItem.isReady() && (!pinCacheEntries || !Radio24158.isTrackPinned(this.radio, url))) {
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
      // Skips the redraw if the task was cancelled after the walk or nothing changed; a null
      // adapter is tolerated.
      if(!this.isCancelled() && result.booleanValue()) {
         BaseAdapter listAdapter = (BaseAdapter)this.radio.getListAdapter();
         if(listAdapter != null) {
            listAdapter.notifyDataSetChanged();
         }
      }

   }
}
