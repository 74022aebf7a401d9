/*
 * Background task that reconciles the cache service's per-item records with the playlist and the
 * playback state, and returns whether anything changed so onPostExecute redraws the list. Each
 * cached item that is ready is marked not ready when caching is off or Radio24154.isCached rejects
 * its key. With an AudioService bound, it also starts prefetch downloads for queued remote items,
 * marks leftover PLAYING or STREAMING records STOPPED, and stores the live state of the current
 * item. The radio field must be assigned before execute, because doInBackground reads it directly.
 */
package com.mivorio.dev260045.app248543;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class RefreshAudioCacheTask2 extends AsyncTask
{
	final private static String TAG = "RefreshAudioCacheTask";
	Radio24154 radio;

	protected final Object doInBackground(Object[] args)
	{
		boolean refreshList = false;

		// For cached items, check if they are still active
		if(radio.playlist != null && radio.audioCacheService != null)
		{
			boolean enabled = CacheSettings.isCacheEnabled();
			boolean delete = CacheSettings.isPrefetchEnabled();

			if(radio.audioService != null)
			{
				boolean correctPlaylist = radio.playlist.isSamePlaylist(radio.audioService.getPlaylist());
				// When the service is playing another playlist, an empty item stands in as current
				// so no entry matches.
				AudioItem current = correctPlaylist == true ? radio.audioService.getCurrentItem() : AudioItem.empty();

				// isCancelled is checked on each pass, so a cancel stops the work between items.
				for(int a = 0, iterations = radio.playlist.size(); a < iterations && isCancelled() == false; a++)
				{
					AudioItem entry = radio.playlist.getItem(a);

					if(entry != null)
					{
						String key = entry.getUri();
						boolean match = entry.isSameAs(current);

						if(radio.audioCacheService.isCached(key) == true)
						{
							CacheItem info = radio.audioCacheService.getItem(key);

							if(info.isReady() == true)
							{
								// A ready record stays ready only if caching is enabled and the
								// activity still reports the key as cached.
								boolean active = enabled == true && Radio24154.isCached(radio, key);

								if(active == false)
								{
									radio.audioCacheService.setReady(key, false);
									refreshList = true;
								}
							}

							CacheState state = info.getState();

							// Downloads start only from QUEUED, and only for downloadable items
							// whose track type is not local.
							if(delete == true && state == CacheState.QUEUED)
							{
								if(entry.isDownloadable() == true && entry.getTrackType().isLocal() == false)
								{
									radio.audioCacheService.download(entry.getUri(), false, false);
								}
							}
							else if(state == CacheState.PLAYING || state == CacheState.STREAMING)
							{
								// A record still PLAYING or STREAMING for a non-current item is
								// reset, so only the current item shows as active.
								if(correctPlaylist == false || match == false)
								{
									radio.audioCacheService.store(key, CacheState.STOPPED);
									refreshList = true;
								}
							}
						}

						// Update the status of the currently active item
						if(correctPlaylist == true && match == true)
						{
							// Streaming is tested before plain playing, so a streamed item records
							// STREAMING; an item neither playing nor paused keeps its record.
							if(radio.audioService.isPlaying() == true)
							{
								if(radio.audioService.isStreaming() == true)
								{
									radio.audioCacheService.store(key, CacheState.STREAMING);
									refreshList = true;
								}
								else
								{
									radio.audioCacheService.store(key, CacheState.PLAYING);
									refreshList = true;
								}
							}
							else if(radio.audioService.isPaused() == true)
							{
								radio.audioCacheService.store(key, CacheState.PAUSED);
								refreshList = true;
							}
						}
					}
				}
			}
			else
			{
				// Without a playback service only the ready flags are reconciled, and play states
				// are left as they are.
				for(int a = 0, iterations = radio.playlist.size(); a < iterations && isCancelled() == false; a++)
				{
					AudioItem entry = radio.playlist.getItem(a);

					if(entry != null)
					{
						String key = entry.getUri();

						if(radio.audioCacheService.isCached(key) == true)
						{
							CacheItem info = radio.audioCacheService.getItem(key);

							if(info.isReady() == true)
							{
								boolean active = enabled == true && Radio24154.isCached(radio, key);

								if(active == false)
								{
									radio.audioCacheService.setReady(key, false);
									refreshList = true;
								}
							}
						}
					}
				}
			}
		}
		else
		{
			if(radio.playlist != null)
			{
				AudioCacheService service = radio.audioCacheService;
			}
		}

		return new Boolean(refreshList);
	}

	protected final void onCancelled()
	{
	}

	protected final void onPostExecute(Object output)
	{
		// The list redraws only when the task was not cancelled and at least one record changed.
		Boolean result = (Boolean)output;

		// Only update the list if we didn't cancel and if items were changed
		if(isCancelled() == false && result.booleanValue() == true)
		{
			BaseAdapter adapter = (BaseAdapter)radio.getListAdapter();

			if(adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
		}
	}
}
