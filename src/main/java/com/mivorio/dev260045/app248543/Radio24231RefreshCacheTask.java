/*
 * Checks every playlist entry against the audio cache service off the main thread and rewrites
 * cache states to match playback. It then refreshes the list adapter if anything changed. The
 * radio field must be set before execute, because doInBackground reads it straight away.
 * doInBackground returns a Boolean, and onPostExecute notifies the adapter only when that value is
 * true and the task was not cancelled.
 */
package com.mivorio.dev260045.app248543;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Radio24231RefreshCacheTask extends AsyncTask
{

    Radio24231RefreshCacheTask()
    {
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        // Stays false when the playlist or the cache service is null, so the list is not redrawn.
        boolean changed = false;
        if(radio.playlist != null && radio.audioCacheService != null)
        {
            boolean keepCache = CacheSettings.isCacheEnabled();
            boolean cacheAll = CacheSettings.isPrefetchEnabled();
            if(radio.audioService != null)
            {
                // When the service is playing another playlist, playingItem is the empty item, so
                // no entry counts as the one playing.
                boolean isOurPlaylist = radio.playlist.isSamePlaylist(radio.audioService.getPlaylist());
                AudioItem playingItem = isOurPlaylist ? radio.audioService.getCurrentItem() : AudioItem.empty();
                // isCancelled is checked before each entry, so a cancel stops the scan between
                // items; null entries are skipped.
                for(int n = 0, count = radio.playlist.size(); n < count && !isCancelled(); n++)
                {
                    AudioItem item = radio.playlist.getItem(n);
                    if(item == null)
                        continue;
                    String id = item.getUri();
                    boolean isPlayingItem = item.isSameAs(playingItem);
                    if(radio.audioCacheService.isCached(id))
                    {
                        CacheItem ci = radio.audioCacheService.getItem(id);
                        // A ready entry is reset to not ready unless caching is enabled and its
                        // file is in use. For example, with caching off, every ready entry is
                        // reset.
                        if(ci.isReady() && !(keepCache && Radio24231.isFileInUse(radio, id)))
                        {
                            radio.audioCacheService.setReady(id, false);
                            changed = true;
                        }
                        CacheState state = ci.getState();
                        // With prefetch on, a queued entry is downloaded only if it is
                        // downloadable and not a local track.
                        if(cacheAll && state == CacheState.QUEUED)
                        {
                            if(item.isDownloadable() && !item.getTrackType().isLocal())
                                radio.audioCacheService.download(item.getUri(), false, false);
                        } else
                        if((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!isOurPlaylist || !isPlayingItem))
                        {
                            // An entry still marked PLAYING or STREAMING that is not the current
                            // item of our playlist is stored as STOPPED.
                            radio.audioCacheService.store(id, CacheState.STOPPED);
                            changed = true;
                        }
                    }
                    // The current item is stored as STREAMING or PLAYING while the service plays,
                    // or as PAUSED when it is paused; in any other state its entry is left alone.
                    // This step runs whether or not the item was cached.
                    if(isOurPlaylist && isPlayingItem)
                        if(radio.audioService.isPlaying())
                        {
                            if(radio.audioService.isStreaming())
                            {
                                radio.audioCacheService.store(id, CacheState.STREAMING);
                                changed = true;
                            } else
                            {
                                radio.audioCacheService.store(id, CacheState.PLAYING);
                                changed = true;
                            }
                        } else
                        if(radio.audioService.isPaused())
                        {
                            radio.audioCacheService.store(id, CacheState.PAUSED);
                            changed = true;
                        }
                }

            } else
            {
                // Without the audio service only the ready flags are reset; play states are left
                // unchanged.
                for(int n = 0, count = radio.playlist.size(); n < count && !isCancelled(); n++)
                {
                    AudioItem item = radio.playlist.getItem(n);
                    if(item == null)
                        continue;
                    String id = item.getUri();
                    if(radio.audioCacheService.isCached(id))
                    {
                        CacheItem ci  = radio.audioCacheService.getItem(id);
                        if(ci.isReady() && !(keepCache && Radio24231.isFileInUse(radio, id)))
                        {
                            radio.audioCacheService.setReady(id, false);
                            changed = true;
                        }
                    }
                }
            }
        }
        return Boolean.valueOf(changed);
    }

    @Override
    protected final void onCancelled()
    {
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        Boolean changed = (Boolean)result;
        // changed is never null here, because doInBackground always returns Boolean.valueOf.
        if(!isCancelled() && changed.booleanValue())
        {
            BaseAdapter listAdapter = (BaseAdapter)radio.getListAdapter();
            if(listAdapter != null)
                listAdapter.notifyDataSetChanged();
        }
    }

    private static final String TAG = "RefreshAudioCacheTask";
    Radio24231 radio;
}
