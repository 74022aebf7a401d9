package com.mivorio.dev260045.app248543;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * This class implements a task that brings the cache state of the
 * playlist's items in line with the preferences and the audio service.
 */
final class RefreshCacheTask extends AsyncTask
{
    /**
     * Called to perform background computation.
     * 
     * @param params Ignored; the playlist is accessed directly.
     * @return Whether the cache state of any item was changed.
     */
    @Override
    protected final Object doInBackground(Object... params)
    {
        // Stays false unless setReady or store changed an item; onPostExecute refreshes the list
        // only when it is true.
        boolean refresh = false;

        // A missing playlist or cache service returns false without touching any item.
        if (radio.playlist != null && radio.cacheService != null)
        {
            boolean keepCached = CacheSettings.isCacheEnabled();
            boolean queueFlag = CacheSettings.isPrefetchEnabled();

            if (radio.audioService != null)
            {
                // Only match the current item of the audio service if the
                // service holds the same playlist.
                AudioItem playingItem;
                // found guards each use of playingItem. When the service holds another playlist,
                // no item counts as current.
                boolean found = radio.playlist.isSamePlaylist(
                    radio.audioService.getPlaylist());
                if (found)
                {
                    playingItem = radio.audioService.getCurrentItem();
                }
                else
                {
                    // Use the empty item when the service holds another playlist.
                    playingItem = AudioItem.empty();
                }

                // Step through the playlist and update the cache state of
                // each item.
                int playlistCount = radio.playlist.size();
                // Cancellation is checked before each item, so a cancelled run leaves the
                // remaining items untouched.
                for (int index = 0;
                    (index < playlistCount) && (!isCancelled());
                    index++)
                {
                    AudioItem item = radio.playlist.getItem(index);
                    if (item != null)
                    {
                        String key = item.getUri();

                        if (radio.cacheService.isCached(key))
                        {
                            // Relies on getItem returning an item for every key that isCached
                            // reports.
                            CacheItem cacheItem = radio.cacheService.getItem(key);

                            // Adjust the protection
                            if (cacheItem.isReady())
                            {
                                // Protect items that should be protected
                                boolean shouldBeProtected = keepCached &&
                                    Radio61142.isCachePinned(radio, key);

                                // Make sure the database and caching service are sync'd
                                if (!shouldBeProtected)
                                {
                                    // Protection is only ever removed here, never added. It
                                    // survives only while keepCachedTracks is on and the key is
                                    // pinned.
                                    radio.cacheService.setReady(key, false);
                                    refresh = true;
                                }
                            }

                            CacheState state = cacheItem.getState();

                            // Start downloading queued items if queued downloads
                            // are enabled; stop items marked as playing that are
                            // not the current track.
                            if (queueFlag && (state == CacheState.QUEUED))
                            {
                                // Downloads start only for cacheable items whose options are not
                                // disabled, and they do not set refresh.
                                if (item.isDownloadable() && (!item.getTrackType().isLocal()))
                                {
                                    radio.cacheService.download(item.getUri(), false, false);
                                }
                            }
                            else if ((state == CacheState.PLAYING) ||
                                    (state == CacheState.STREAMING))
                            {
                                // A PLAYING or STREAMING state left on any non-current item is
                                // reset to STOPPED.
                                if (!found || !item.isSameAs(playingItem))
                                {
                                    radio.cacheService.store(key, CacheState.STOPPED);
                                    refresh = true;
                                }
                            }
                        }

                        // Mirror the audio service state for the current track.
                        if (found && item.isSameAs(playingItem))
                        {
                            // This runs whether or not the key is cached, and after the stop step,
                            // so the live service state wins for the current track. Any state
                            // other than playing or paused leaves the stored state alone.
                            if (radio.audioService.isPlaying())
                            {
                                if (radio.audioService.isStreaming())
                                {
                                    // Streaming in progress
                                    radio.cacheService.store(key, CacheState.STREAMING);
                                    refresh = true;
                                }
                                else
                                {
                                    // Playing local audio file
                                    radio.cacheService.store(key, CacheState.PLAYING);
                                    refresh = true;
                                }
                            }
                            else if (radio.audioService.isPaused())
                            {
                                // Paused
                                radio.cacheService.store(key, CacheState.PAUSED);
                                refresh = true;
                            }
                        }
                    }
                }
            }
            else
            {
                // The audio service is not bound yet; only adjust the
                // protection of the cached items.
                int playlistCount = radio.playlist.size();
                // Without the audio service, only protection is adjusted; play states stay as
                // stored.
                for (int index = 0;
                    (index < playlistCount) && (!isCancelled());
                    index++)
                {
                    AudioItem item = radio.playlist.getItem(index);
                    if (item != null)
                    {
                        String key = item.getUri();

                        if (radio.cacheService.isCached(key))
                        {
                            CacheItem cacheItem = radio.cacheService.getItem(key);

                            // Adjust the protection
                            if (cacheItem.isReady())
                            {
                                // Protect items that should be protected
                                boolean shouldBeProtected = keepCached &&
                                    Radio61142.isCachePinned(radio, key);

                                // Make sure the database and caching service are sync'd
                                if (!shouldBeProtected)
                                {
                                    radio.cacheService.setReady(key, false);
                                    refresh = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        else
        {
            // The playlist or the cache service is missing; nothing to refresh.
            if (radio.playlist != null)
            {
                AudioCacheService service = radio.cacheService;
            }
        }
        return new Boolean(refresh);
    }

    /**
     * Called when the user cancels the operation.
     */
    @Override
    protected final void onCancelled()
    {
    }

    /**
     * Called when execution has completed.
     * 
     * @param result Whether the cache state of any item was changed.
     */
    @Override
    protected final void onPostExecute(Object result)
    {
        Boolean modified = (Boolean)result;
        // doInBackground always returns a non-null Boolean, so unboxing cannot fail. Cancelled
        // runs and runs without changes skip the refresh.
        if ((!isCancelled()) && modified)
        {
            // Refresh the playlist view.
            BaseAdapter adapter = (BaseAdapter)radio.getListAdapter();
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private static final String TAG = "RefreshAudioCacheTask";

    /**
     * No constructor sets radio. It must be assigned before execute, since doInBackground
     * dereferences it at once.
     */
    Radio61142 radio;
}
