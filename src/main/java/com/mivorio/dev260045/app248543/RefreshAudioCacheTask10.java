package com.mivorio.dev260045.app248543;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Brings the cache entries of the playlist in line with the pin settings and the current playback state.
final class RefreshAudioCacheTask10 extends AsyncTask<Object, Object, Boolean>
{
  private static final String TAG = "RefreshAudioCacheTask";
  Radio24220 radio;

  /**
   * Returns true when any cache entry changed. The radio field must be set before execute.
   */
  protected final Boolean doInBackground(Object[] paramArrayOfObject)
  {
    boolean bool1;
    if ((this.radio.playlist != null) && (this.radio.audioCacheService != null))
    {
      boolean bool2 = CacheSettings.isCacheEnabled();
      boolean bool3 = CacheSettings.isPrefetchEnabled();
      if (this.radio.audioService != null)
      {
        boolean bool4 = this.radio.playlist.isSamePlaylist(this.radio.audioService.getPlaylist());
        // Outside the service's playlist the empty item matches nothing, so no entry counts as
        // current.
        AudioItem localAudioItem1 = bool4 ? this.radio.audioService.getCurrentItem() : AudioItem.empty();
        int j = this.radio.playlist.size();
        bool1 = false;
        // Cancellation is checked per item, so a cancelled run stops after a partial pass.
        for (int k = 0; (k < j) && (!isCancelled()); k++)
        {
          AudioItem localAudioItem2 = this.radio.playlist.getItem(k);
          if (localAudioItem2 != null)
          {
            String str1 = localAudioItem2.getUri();
            boolean bool5 = localAudioItem2.isSameAs(localAudioItem1);
            if (this.radio.audioCacheService.isCached(str1))
            {
              CacheItem localCacheItem = this.radio.audioCacheService.getItem(str1);
              // The ready flag survives only when caching is enabled and the cached file exists.
              if ((localCacheItem.isReady()) && (!(bool2 && Radio24220.hasCachedFile(this.radio, str1))))
              {
                this.radio.audioCacheService.setReady(str1, false);
                bool1 = true;
              }
              CacheState localCacheState = localCacheItem.getState();
              // Queued entries download only if cacheable and not local, and they never reach the
              // stop branch.
              if ((bool3) && (localCacheState == CacheState.QUEUED))
              {
                if ((localAudioItem2.isDownloadable()) && (!localAudioItem2.getTrackType().isLocal()))
                  this.radio.audioCacheService.download(localAudioItem2.getUri(), false, false);
              }
              else if (((localCacheState == CacheState.PLAYING) || (localCacheState == CacheState.STREAMING)) && ((!bool4) || (!bool5)))
              {
                // Playing or streaming marks left on a non-current entry are reset to STOPPED.
                this.radio.audioCacheService.store(str1, CacheState.STOPPED);
                bool1 = true;
              }
            }
            // The current item's state is written even without a cache entry, and a stopped
            // service writes nothing.
            if ((bool4) && (bool5))
            {
              if (this.radio.audioService.isPlaying())
              {
                if (this.radio.audioService.isStreaming())
                {
                  this.radio.audioCacheService.store(str1, CacheState.STREAMING);
                  bool1 = true;
                }
                else
                {
                  this.radio.audioCacheService.store(str1, CacheState.PLAYING);
                  bool1 = true;
                }
              }
              else if (this.radio.audioService.isPaused())
              {
                this.radio.audioCacheService.store(str1, CacheState.PAUSED);
                bool1 = true;
              }
            }
          }
        }
      }
      else
      {
        // Without a playback service, only ready flags are cleared.
        int j = this.radio.playlist.size();
        bool1 = false;
        for (int k = 0; (k < j) && (!isCancelled()); k++)
        {
          AudioItem localAudioItem3 = this.radio.playlist.getItem(k);
          if (localAudioItem3 != null)
          {
            String str2 = localAudioItem3.getUri();
            if ((this.radio.audioCacheService.isCached(str2)) && (this.radio.audioCacheService.getItem(str2).isReady()) && (!(bool2 && Radio24220.hasCachedFile(this.radio, str2))))
            {
              this.radio.audioCacheService.setReady(str2, false);
              bool1 = true;
            }
          }
        }
      }
    }
    else
    {
      if (this.radio.playlist != null)
      {
        AudioCacheService localAudioCacheService = this.radio.audioCacheService;
      }
      bool1 = false;
    }
    return Boolean.valueOf(bool1);
  }

  protected final void onCancelled()
  {
  }

  protected final void onPostExecute(Boolean paramBoolean)
  {
    // A cancelled run or an unchanged cache leaves the list as it is.
    if (!isCancelled())
    {
      if (!paramBoolean.booleanValue())
        return;
      BaseAdapter localBaseAdapter = (BaseAdapter)this.radio.getListAdapter();
      if (localBaseAdapter != null)
      {
        localBaseAdapter.notifyDataSetChanged();
        return;
      }
    }
  }
}
