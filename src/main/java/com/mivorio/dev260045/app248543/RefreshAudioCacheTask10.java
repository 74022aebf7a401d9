/*
 * Runs off the UI thread over every item of Radio24220's playlist. It compares each cached entry
 * with the cache settings and the AudioService state and rewrites the entries that no longer
 * match. The task returns true when any entry changed, and onPostExecute then tells the list
 * adapter to redraw.
 */
package com.mivorio.dev260045.app248543;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Brings the cache entries of the playlist in line with the pin settings and the current playback state.
final class RefreshAudioCacheTask10 extends AsyncTask<Object, Object, Boolean>
{
  private static final String TAG = "RefreshAudioCacheTask";
  /**
   * This field has no constructor parameter, so the caller must assign it before execute; it is
   * read on the background thread and again in onPostExecute.
   */
  Radio24220 radio;

  protected final Boolean doInBackground(Object[] params)
  {
    boolean changed;
    if ((this.radio.playlist != null) && (this.radio.audioCacheService != null))
    {
      boolean cacheEnabled = CacheSettings.isCacheEnabled();
      boolean autoCacheEnabled = CacheSettings.isPrefetchEnabled();
      if (this.radio.audioService != null)
      {
        // Current-track states only apply when the activity and the service hold the same
        // playlist. Otherwise currentItem is the empty item, so no entry counts as current.
        boolean samePlaylist = this.radio.playlist.isSamePlaylist(this.radio.audioService.getPlaylist());
        AudioItem currentItem = samePlaylist ? this.radio.audioService.getCurrentItem() : AudioItem.empty();
        int count = this.radio.playlist.size();
        changed = false;
        // isCancelled is checked on each pass, so a cancel stops the loop between items; a
        // cancelled task then gets onCancelled instead of onPostExecute.
        for (int i = 0; (i < count) && (!isCancelled()); i++)
        {
          AudioItem item = this.radio.playlist.getItem(i);
          if (item != null)
          {
            String key = item.getUri();
            boolean isCurrent = item.isSameAs(currentItem);
            if (this.radio.audioCacheService.isCached(key))
            {
              CacheItem cacheItem = this.radio.audioCacheService.getItem(key);
              // The ready flag survives only when caching is enabled and the cached file exists.
              if ((cacheItem.isReady()) && (!(cacheEnabled && Radio24220.hasCachedFile(this.radio, key))))
              {
                this.radio.audioCacheService.setReady(key, false);
                changed = true;
              }
              CacheState state = cacheItem.getState();
              // With prefetch on, a queued item is downloaded only if it is downloadable and not a
              // local track; starting a download does not set changed.
              if ((autoCacheEnabled) && (state == CacheState.QUEUED))
              {
                if ((item.isDownloadable()) && (!item.getTrackType().isLocal()))
                  this.radio.audioCacheService.download(item.getUri(), false, false);
              }
              else if (((state == CacheState.PLAYING) || (state == CacheState.STREAMING)) && ((!samePlaylist) || (!isCurrent)))
              {
                // An entry left in the playing or streaming state for an item that is no longer
                // the service's current one is reset to stopped.
                this.radio.audioCacheService.store(key, CacheState.STOPPED);
                changed = true;
              }
            }
            // For the current item, the live service state decides the entry: streaming or playing
            // while it plays, paused while paused, and unchanged otherwise.
            if ((samePlaylist) && (isCurrent))
            {
              if (this.radio.audioService.isPlaying())
              {
                if (this.radio.audioService.isStreaming())
                {
                  this.radio.audioCacheService.store(key, CacheState.STREAMING);
                  changed = true;
                }
                else
                {
                  this.radio.audioCacheService.store(key, CacheState.PLAYING);
                  changed = true;
                }
              }
              else if (this.radio.audioService.isPaused())
              {
                this.radio.audioCacheService.store(key, CacheState.PAUSED);
                changed = true;
              }
            }
          }
        }
      }
      else
      {
        int count = this.radio.playlist.size();
        changed = false;
        for (int i = 0; (i < count) && (!isCancelled()); i++)
        {
          AudioItem item = this.radio.playlist.getItem(i);
          if (item != null)
          {
            String key = item.getUri();
            // Without a playback service only the ready flags are checked, and the entry states
            // are left untouched.
            if ((this.radio.audioCacheService.isCached(key)) && (this.radio.audioCacheService.getItem(key).isReady()) && (!(cacheEnabled && Radio24220.hasCachedFile(this.radio, key))))
            {
              this.radio.audioCacheService.setReady(key, false);
              changed = true;
            }
          }
        }
      }
    }
    else
    {
      if (this.radio.playlist != null)
      {
        AudioCacheService service = this.radio.audioCacheService;
      }
      changed = false;
    }
    return Boolean.valueOf(changed);
  }

  protected final void onCancelled()
  {
  }

  protected final void onPostExecute(Boolean result)
  {
    // The adapter redraws only for a run that was not cancelled, that changed something, and where
    // the activity has a list adapter.
    if (!isCancelled())
    {
      if (!result.booleanValue())
        return;
      BaseAdapter adapter = (BaseAdapter)this.radio.getListAdapter();
      if (adapter != null)
      {
        adapter.notifyDataSetChanged();
        return;
      }
    }
  }
}
