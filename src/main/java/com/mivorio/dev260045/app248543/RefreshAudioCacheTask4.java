package com.mivorio.dev260045.app248543;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background pass that brings cache entries in line with the playlist and playback. The Boolean
 * result tells onPostExecute whether to redraw the list. No constructor sets radio, so it must be
 * assigned before execute.
 */
final class RefreshAudioCacheTask4
  extends AsyncTask
{
  private static final String TAG = "RefreshAudioCacheTask";
  Radio24160 radio;
  
  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    boolean changed;
    // Without a playlist or a cache service, nothing is touched and false is returned.
    if ((radio.playlist != null) && (radio.audioCacheService != null))
    {
      boolean cacheEnabled = CacheSettings.isCacheEnabled();
      boolean autoCacheEnabled = CacheSettings.isPrefetchEnabled();
      if (radio.audioService != null)
      {
        // An item can be current only while the service plays this same playlist. Otherwise it is
        // compared with an empty item.
        boolean samePlaylist = radio.playlist.isSamePlaylist(radio.audioService.getPlaylist());
        AudioItem currentItem = samePlaylist ? radio.audioService.getCurrentItem() : AudioItem.empty();
        int count = radio.playlist.size();
        changed = false;
        // isCancelled is checked on every item, so a cancel stops the pass early. Entries changed
        // so far stay changed.
        for (int i = 0; (i < count) && (!isCancelled()); i++)
        {
          AudioItem localAudioItem = radio.playlist.getItem(i);
          if (localAudioItem != null)
          {
            String str = localAudioItem.getUri();
            boolean isCurrent = localAudioItem.isSameAs(currentItem);
            if (radio.audioCacheService.isCached(str))
            {
              CacheItem localCacheItem = radio.audioCacheService.getItem(str);
              // The cached flag is cleared unless caching is enabled and the key is protected.
              // Turning caching off therefore clears every flag.
              if ((localCacheItem.isReady()) && (!(cacheEnabled && Radio24160.isCacheProtected(radio, str))))
              {
                radio.audioCacheService.setReady(str, false);
                changed = true;
              }
              CacheState localCacheState = localCacheItem.getState();
              // Queued remote items start caching when auto caching is on. This does not set
              // changed.
              if ((autoCacheEnabled) && (localCacheState == CacheState.QUEUED))
              {
                if ((localAudioItem.isDownloadable()) && (!localAudioItem.getTrackType().isLocal()))
                  radio.audioCacheService.download(localAudioItem.getUri(), false, false);
              }
              else if (((localCacheState == CacheState.PLAYING) || (localCacheState == CacheState.STREAMING)) && ((!samePlaylist) || (!isCurrent)))
              {
                radio.audioCacheService.store(str, CacheState.STOPPED);
                changed = true;
              }
            }
            // The current item's state comes from the player even when its key was not in the
            // cache service.
            if ((samePlaylist) && (isCurrent))
            {
              if (radio.audioService.isPlaying())
              {
                if (radio.audioService.isStreaming())
                {
                  radio.audioCacheService.store(str, CacheState.STREAMING);
                  changed = true;
                }
                else
                {
                  radio.audioCacheService.store(str, CacheState.PLAYING);
                  changed = true;
                }
              }
              else if (radio.audioService.isPaused())
              {
                radio.audioCacheService.store(str, CacheState.PAUSED);
                changed = true;
              }
            }
          }
        }
      }
      else
      {
        // Without an audio service, only cached flags are cleared. States are left alone.
        int count = radio.playlist.size();
        changed = false;
        for (int i = 0; (i < count) && (!isCancelled()); i++)
        {
          AudioItem localAudioItem = radio.playlist.getItem(i);
          if (localAudioItem != null)
          {
            String str = localAudioItem.getUri();
            if ((radio.audioCacheService.isCached(str)) && (radio.audioCacheService.getItem(str).isReady()) && (!(cacheEnabled && Radio24160.isCacheProtected(radio, str))))
            {
              radio.audioCacheService.setReady(str, false);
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
    return new Boolean(changed);
  }
  
  @Override
  protected final void onCancelled() {}
  
  @Override
  protected final void onPostExecute(Object paramObject)
  {
    Boolean localBoolean = (Boolean)paramObject;
    // A cancelled task never notifies the adapter, even when entries changed.
    if ((!isCancelled()) && (localBoolean.booleanValue()))
    {
      BaseAdapter localBaseAdapter = (BaseAdapter)radio.getListAdapter();
      if (localBaseAdapter != null)
        localBaseAdapter.notifyDataSetChanged();
    }
  }
}
