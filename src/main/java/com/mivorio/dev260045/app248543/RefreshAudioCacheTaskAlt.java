/*
 * Reconciles cache entries for each playlist item on a background thread and returns whether
 * anything changed, so the list is redrawn only then. With a playback service it also starts
 * queued downloads, marks stale PLAYING or STREAMING entries STOPPED and stamps the current item's
 * state. Without one it only clears ready flags. Cancellation stops the loops and suppresses the
 * redraw.
 */
package com.mivorio.dev260045.app248543;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class RefreshAudioCacheTaskAlt
  extends AsyncTask
{
  private static final String TAG = "RefreshAudioCacheTask";
  /**
   * This is dereferenced in doInBackground without a null check, so it has to be assigned before
   * the task executes.
   */
  Radio24161 radio;
  
  @Override
  protected final Object doInBackground(Object[] params)
  {
    boolean changed;
    if ((radio.playlist != null) && (radio.cacheService != null))
    {
      boolean cacheEnabled = CacheSettings.isCacheEnabled();
      boolean autoCacheEnabled = CacheSettings.isPrefetchEnabled();
      if (radio.audioService != null)
      {
        boolean samePlaylist = radio.playlist.isSamePlaylist(radio.audioService.getPlaylist());
        // When the service holds a different playlist, the empty item is used as current, so no
        // entry counts as current.
        AudioItem currentItem = samePlaylist ? radio.audioService.getCurrentItem() : AudioItem.empty();
        int count = radio.playlist.size();
        changed = false;
        for (int i = 0; (i < count) && (!isCancelled()); i++)
        {
          AudioItem item = radio.playlist.getItem(i);
          if (item != null)
          {
            String key = item.getUri();
            boolean isCurrent = item.isSameAs(currentItem);
            if (radio.cacheService.isCached(key))
            {
              CacheItem cacheItem = radio.cacheService.getItem(key);
              // A ready flag is cleared unless caching is enabled and the key is protected. With
              // caching off, every ready entry is cleared; with it on, protected ones keep their
              // flag.
              if ((cacheItem.isReady()) && (!(cacheEnabled && Radio24161.isCacheProtected(radio, key))))
              {
                radio.cacheService.setReady(key, false);
                changed = true;
              }
              CacheState state = cacheItem.getState();
              // Prefetch starts only for queued, downloadable, non-local items, and the else-if
              // means a QUEUED entry is never also marked STOPPED.
              if ((autoCacheEnabled) && (state == CacheState.QUEUED))
              {
                if ((item.isDownloadable()) && (!item.getTrackType().isLocal()))
                  radio.cacheService.download(item.getUri(), false, false);
              }
              else if (((state == CacheState.PLAYING) || (state == CacheState.STREAMING)) && ((!samePlaylist) || (!isCurrent)))
              {
                // Reached for a PLAYING or STREAMING entry when the playlists differ or when this
                // item is not the service's current item.
                radio.cacheService.store(key, CacheState.STOPPED);
                changed = true;
              }
            }
            // This runs even for keys that are not cached, and a service that is neither playing
            // nor paused leaves the state as it is.
            if ((samePlaylist) && (isCurrent))
            {
              if (radio.audioService.isPlaying())
              {
                if (radio.audioService.isStreaming())
                {
                  radio.cacheService.store(key, CacheState.STREAMING);
                  changed = true;
                }
                else
                {
                  radio.cacheService.store(key, CacheState.PLAYING);
                  changed = true;
                }
              }
              else if (radio.audioService.isPaused())
              {
                radio.cacheService.store(key, CacheState.PAUSED);
                changed = true;
              }
            }
          }
        }
      }
      else
      {
        int count = radio.playlist.size();
        changed = false;
        for (int i = 0; (i < count) && (!isCancelled()); i++)
        {
          AudioItem item = radio.playlist.getItem(i);
          if (item != null)
          {
            String key = item.getUri();
            if ((radio.cacheService.isCached(key)) && (radio.cacheService.getItem(key).isReady()) && (!(cacheEnabled && Radio24161.isCacheProtected(radio, key))))
            {
              radio.cacheService.setReady(key, false);
              changed = true;
            }
          }
        }
      }
    }
    else
    {
      changed = false;
    }
    // The result is false when the playlist or the cache service is null; onPostExecute reads it
    // to decide whether to redraw.
    return new Boolean(changed);
  }
  
  @Override
  protected final void onCancelled() {}
  
  @Override
  protected final void onPostExecute(Object value)
  {
    Boolean result = (Boolean)value;
    if ((!isCancelled()) && (result.booleanValue()))
    {
      BaseAdapter adapter = (BaseAdapter)radio.getListAdapter();
      if (adapter != null)
        adapter.notifyDataSetChanged();
    }
  }
}
