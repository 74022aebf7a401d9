/*
 * Background pass that reconciles each playlist item's cache entry with the cache settings and
 * with the playback service. doInBackground walks radio.playlist and clears the ready mark of
 * entries that should not be kept. It also starts downloads for queued items when prefetch is on,
 * and stores PLAYING, STREAMING, PAUSED or STOPPED so only the service's current item shows as
 * active. The Boolean result says whether anything changed, and onPostExecute uses it to redraw
 * the list.
 */
package com.mivorio.dev260045.app248543;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class RefreshCacheTask2 extends
    AsyncTask {
  private static final String TAG = "RefreshAudioCacheTask";
  /**
   * Left null by the constructor; the caller must assign it before execute, since both task
   * methods dereference it unchecked.
   */
  Radio24179 radio;
  
  RefreshCacheTask2() {
  }
  
  protected final Object doInBackground(
      Object aobj[]) {
    // Becomes true on any change to a cache entry and decides whether the adapter is notified
    // afterwards.
    boolean refresh = false;
    // Without both a playlist and a cache service, nothing is reconciled and the result is false.
    if (radio.playlist != null
        && radio.audioCacheService != null) {
      // Both settings are read once per run, so a change during the loop only applies on the next
      // run.
      boolean startListeningEnabledBoolean =
          CacheSettings.isCacheEnabled();
      boolean startStopEnabledBoolean =
          CacheSettings.isPrefetchEnabled();
      // With a playback service the pass also syncs play states; without one, only the ready marks
      // are checked.
      if (radio.audioService != null) {
        boolean sameServicePlaylist =
         
            radio.playlist
                .isSamePlaylist(
                radio.audioService
                    .getPlaylist());
        AudioItem playingItem;
        // When the service holds another playlist, AudioItem.empty() is compared instead, so no
        // item here counts as playing.
        if (sameServicePlaylist) {
          playingItem = radio.audioService.getCurrentItem();
        } else {
          playingItem = AudioItem.empty();
        }
        int countPlaylistItems =
            radio.playlist.size();
        // isCancelled is checked before each item, so cancelling stops between items and keeps
        // changes already made.
        for (int i = 0; i < countPlaylistItems
            && !isCancelled(); i++) {
          AudioItem playlistItem =
         
              radio.playlist
                  .getItem(i);
          if (playlistItem != null) {
            String playlistItemId =
             
                playlistItem.getUri();
            boolean isServicePlaying =
              
                playlistItem
                    .isSameAs(playingItem);
            if (radio.audioCacheService
                .isCached(playlistItemId)) {
              CacheItem existingItem =
         
                  radio.audioCacheService
                      .getItem(playlistItemId);
              if (existingItem.isReady()) {
                // A ready entry stays ready only if caching is enabled and access$3100 approves
                // it; otherwise it is unmarked and a refresh is due. With caching off, every ready
                // entry is unmarked.
                boolean shouldKeepCache =
                     
                    startListeningEnabledBoolean
                        && Radio24179
                            .access$3100(radio, playlistItemId);
                if (!shouldKeepCache) {
                  radio.audioCacheService
                      .setReady(playlistItemId,
                          false);
                  refresh = true;
                }
              }
              CacheState cacheState =
                       
                  existingItem.getState();
              // With prefetch on, a QUEUED entry is downloaded only for a downloadable, non-local
              // track.
              if (startStopEnabledBoolean
                  && cacheState == CacheState.QUEUED) {
                if (playlistItem.isDownloadable()
                    && !playlistItem
                        .getTrackType().isLocal()) {
                  radio.audioCacheService
                      .download(playlistItem
                          .getUri(),
                          false, false);
                }
              } else if ((cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING)
                  && (!sameServicePlaylist || !isServicePlaying)) {
                // A PLAYING or STREAMING mark left on an item the service is not on is reset to
                // STOPPED.
                radio.audioCacheService
                    .store(playlistItemId,
                        CacheState.STOPPED);
                refresh = true;
              }
            }
            // The service's current item gets its live state even when it has no cache entry yet.
            // It is STREAMING or PLAYING while playing and PAUSED when paused; any other service
            // state leaves it as is.
            if (sameServicePlaylist
                && isServicePlaying) {
              if (radio.audioService
                  .isPlaying()) {
                if (radio.audioService
                    .isStreaming()) {
                  radio.audioCacheService
                      .store(playlistItemId,
                          CacheState.STREAMING);
                  // refresh is set even when the stored state is unchanged, so a playing item
                  // causes a redraw on every run.
                  refresh = true;
                } else {
                  radio.audioCacheService
                      .store(playlistItemId,
                          CacheState.PLAYING);
                  refresh = true;
                }
              } else if (radio.audioService
                  .isPaused()) {
                radio.audioCacheService
                    .store(playlistItemId,
                        CacheState.PAUSED);
                refresh = true;
              }
            }
          }
        }

      } else {
        // Same ready-mark rule as above, with no play-state syncing since no service is bound.
        int countPlaylistItems =
            radio.playlist.size();
        for (int i = 0; i < countPlaylistItems
            && !isCancelled(); i++) {
          AudioItem playlistItem =
              radio.playlist.getItem(i);
          if (playlistItem != null) {
            String playlistItemId =
                playlistItem.getUri();
            if (radio.audioCacheService
                .isCached(playlistItemId)) {
              CacheItem existingItem =
                  radio.audioCacheService
                      .getItem(playlistItemId);
              if (existingItem.isReady()) {
                boolean shouldKeepCache =
                    startListeningEnabledBoolean
                        && Radio24179
                            .access$3100(radio, playlistItemId);
                if (!shouldKeepCache) {
                  radio.audioCacheService
                      .setReady(playlistItemId,
                          false);
                  refresh = true;
                }
              }
            }
          }
        }
      }
    } else {
      if (radio.playlist != null) {
        AudioCacheService cacheService = radio.audioCacheService;
      }
    }
    // The boxed flag is the value onPostExecute receives.
    return new Boolean(refresh);
  }

  protected final void onCancelled() {
  }

  protected final void onPostExecute(
      Object obj) {
    Boolean refresh = (Boolean) obj;
    // No redraw if the task was cancelled or no entry changed.
    if (!isCancelled() && refresh.booleanValue()) {
      BaseAdapter adapter =
     
          (BaseAdapter) radio
              .getListAdapter();
      // The list may have no adapter yet; then the redraw is simply skipped.
      if (adapter != null) {
        adapter.notifyDataSetChanged();
    
      }
    }
  }
}
