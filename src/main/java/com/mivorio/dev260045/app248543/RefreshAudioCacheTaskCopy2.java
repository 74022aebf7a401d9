/*
 * Walks a Radio24208 playlist in the background and brings each item's audio cache entry in line
 * with playback, returning whether anything was written. Ready marks are cleared unless caching is
 * on and the key is protected from eviction. Queued downloadable items are fetched when prefetch
 * is on. Non-current playing or streaming entries become STOPPED, and the current item gets
 * STREAMING, PLAYING or PAUSED. onPostExecute notifies the adapter only on a true, uncancelled
 * result.
 */
package com.mivorio.dev260045.app248543;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class RefreshAudioCacheTaskCopy2 extends AsyncTask
{
	@SuppressWarnings("unused")
	private static final String TAG = "RefreshAudioCacheTask";
	/**
	 * Must be set before execution, since it is dereferenced with no null check.
	 */
	Radio24208 radio;

	@Override
	protected final Object doInBackground(Object[] params)
	{
		// Set by every store or setReady call, even when the stored state equals the old one.
		boolean changed = false;
		// Without a playlist or audioCacheService the result is false.
		if (radio.playlist != null && radio.audioCacheService != null)
		{
			final boolean cacheEnabled = CacheSettings.isCacheEnabled();
			final boolean prefetchEnabled = CacheSettings.isPrefetchEnabled();

			if (radio.audioService != null)
			{
				// A different service playlist means no item counts as current, so all playing or
				// streaming entries go to STOPPED.
				final boolean inPlaylist = radio.playlist.isSamePlaylist(radio.audioService.getPlaylist());
				final AudioItem current = inPlaylist ? radio.audioService.getCurrentItem() : AudioItem.empty();
				final int count = radio.playlist.size();
				for (int x = 0; x < count && !isCancelled(); x++)
				{
					final AudioItem item = radio.playlist.getItem(x);
					if (item != null)
					{
						final String key = item.getUri();
						final boolean selected = item.isSameAs(current);
						if (radio.audioCacheService.isCached(key))
						{
							final CacheItem ci = radio.audioCacheService.getItem(key);
							if (ci.isReady() && !(cacheEnabled && Radio24208.isProtectedFromEviction(radio, key)))
							{
								radio.audioCacheService.setReady(key, false);
								changed = true;
							}

							final CacheState state = ci.getState();
							if (prefetchEnabled && state == CacheState.QUEUED)
							{
								// Only isDownloadable is checked here, so local tracks that are
								// queued are downloaded too.
								if (item.isDownloadable())
									radio.audioCacheService.download(item.getUri(), false, false);
							}
							else if (state == CacheState.PLAYING || state == CacheState.STREAMING)
							{
								if (!inPlaylist || !selected)
								{
									radio.audioCacheService.store(key, CacheState.STOPPED);
									changed = true;
								}
							}
						}
						// The current item's state is written even when it was not cached.
						if (inPlaylist && selected)
						{
							if (radio.audioService.isPlaying())
							{
								if (radio.audioService.isStreaming())
								{
									radio.audioCacheService.store(key, CacheState.STREAMING);
									changed = true;
								}
								else
								{
									radio.audioCacheService.store(key, CacheState.PLAYING);
									changed = true;
								}
							}
							else if (radio.audioService.isPaused())
							{
								radio.audioCacheService.store(key, CacheState.PAUSED);
								changed = true;
							}
						}
					}
				}
			}
			// No audio service: only release pinned files
			else
			{
				final int count = radio.playlist.size();
				for (int x = 0; x < count && !isCancelled(); x++)
				{
					final AudioItem item = radio.playlist.getItem(x);
					if (item != null)
					{
						final String key = item.getUri();
						if (radio.audioCacheService.isCached(key))
						{
							final CacheItem ci = radio.audioCacheService.getItem(key);
							if (ci.isReady() && !(cacheEnabled && Radio24208.isProtectedFromEviction(radio, key)))
							{
								radio.audioCacheService.setReady(key, false);
								changed = true;
							}
						}
					}
				}
			}
		}
		else if (radio.playlist != null && radio.audioCacheService == null)
		{
		}

		return new Boolean(changed);
	}

	@Override
	protected final void onCancelled()
	{
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		final Boolean changed = (Boolean)result;
		if (!isCancelled() && changed)
		{
			final BaseAdapter adapter = (BaseAdapter)radio.getListAdapter();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}
}
