/*
 * Brings the cache state of each playlist item in line with the audio service on a background
 * thread, then refreshes the playlist view on the UI thread if any entry changed. doInBackground
 * returns a Boolean change flag, which onPostExecute reads. Without a bound audio service, only
 * stale ready flags are cleared.
 */
package com.mivorio.dev260045.app248543;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class RadioARefreshAudioCacheTask
extends AsyncTask
{
	RadioARefreshAudioCacheTask()
	{
	}

	/**
	 * Nothing is undone on cancel, because the loops and onPostExecute test isCancelled
	 * themselves.
	 */
	@Override protected final void onCancelled()
	{
	}

	@Override protected final Object doInBackground(Object[] params)
	{
		boolean anyChanges								= false;
		AudioCacheService audioCacheService				= this.radio.audioCacheService;

		if (this.radio.playlist != null && this.radio.audioCacheService != null)
		{
			boolean cachePreloadEnabled		= CacheSettings.isCacheEnabled();
			boolean cacheQueueEnabled		= CacheSettings.isPrefetchEnabled();
			AudioService audioService		= this.radio.audioService;

			if (audioService != null)
			{
				Playlist servicePlaylist	= audioService.getPlaylist();
				boolean isCurrentPlaylist	= this.radio.playlist.isSamePlaylist(servicePlaylist);
				// When the activity's playlist is not the service's, an empty item stands in as
				// current, so no entry counts as the playing one.
				AudioItem currentItem		= isCurrentPlaylist ? audioService.getCurrentItem() : AudioItem.empty();
				int count					= this.radio.playlist.size();

				// isCancelled is checked before each item, so a cancel stops the pass between
				// items.
				for (int i = 0; i < count && !isCancelled(); i++)
				{
					AudioItem item	= this.radio.playlist.getItem(i);

					if (item != null)
					{
						String itemKey				= item.getUri();
						boolean isSameItem			= item.isSameAs(currentItem);

						if (audioCacheService.isCached(itemKey))
						{
							CacheItem cacheItem	= audioCacheService.getItem(itemKey);

							// Ready survives only when preloading is on and the key is protected;
							// any other ready item is reset.
							if (cacheItem.isReady() && !(cachePreloadEnabled && Radio24194.isKeyProtected(this.radio, itemKey)))
							{
								audioCacheService.setReady(itemKey, false);
								anyChanges	= true;
							}

							CacheState cacheState	= cacheItem.getState();

							// Queued entries start a download only with prefetching on, and only
							// for a downloadable item that is not yet cached.
							if (cacheQueueEnabled && cacheState == CacheState.QUEUED)
							{
								if (item.isDownloadable() && !item.getCacheInfo().isCached())
									audioCacheService.download(item.getUri(), false, false);
							}
							else if (cacheState == CacheState.PLAYING
									|| cacheState == CacheState.STREAMING)
							{
								// Example: an entry left PLAYING from an earlier track is set to
								// STOPPED once the service moves to another item or playlist.
								if (!isCurrentPlaylist || !isSameItem)
								{
									audioCacheService.store(itemKey, CacheState.STOPPED);
									anyChanges	= true;
								}
							}
						}

						// The current item then gets the live state, even when it was not cached
						// before; a stopped service writes nothing.
						if (isCurrentPlaylist && isSameItem)
						{
							if (audioService.isPlaying())
							{
								if (audioService.isStreaming())
								{
									audioCacheService.store(itemKey, CacheState.STREAMING);
									anyChanges	= true;
								}
								else
								{
									audioCacheService.store(itemKey, CacheState.PLAYING);
									anyChanges	= true;
								}
							}
							else if (audioService.isPaused())
							{
								audioCacheService.store(itemKey, CacheState.PAUSED);
								anyChanges	= true;
							}
						}
					}
				}
			}
			else
			{
				int count					= this.radio.playlist.size();

				for (int i = 0; i < count && !isCancelled(); i++)
				{
					AudioItem item	= this.radio.playlist.getItem(i);

					if (item != null)
					{
						String itemKey	= item.getUri();

						if (audioCacheService.isCached(itemKey))
						{
							CacheItem cacheItem	= audioCacheService.getItem(itemKey);

							if (cacheItem.isReady() && !(cachePreloadEnabled && Radio24194.isKeyProtected(this.radio, itemKey)))
							{
								audioCacheService.setReady(itemKey, false);
								anyChanges	= true;
							}
						}
					}
				}
			}
		}

		return new Boolean(anyChanges);
	}

	@Override protected final void onPostExecute(Object result)
	{
		Boolean anyChanges	= (Boolean) result;

		if (!isCancelled() && anyChanges)
		{
			BaseAdapter playlistAdapter	= (BaseAdapter) this.radio.getListAdapter();

			if (playlistAdapter != null)
				playlistAdapter.notifyDataSetChanged();
		}
	}

	private static final String	TAG		= "RefreshAudioCacheTask";
	/**
	 * Must be assigned before execute, because doInBackground and onPostExecute both dereference
	 * it and the constructor leaves it null.
	 */
	Radio24194	radio;
}
