/*
 * Runs the same reconciliation pass as RefreshAudioCacheTask22, but for Radio24212, over its
 * playlist field and with isDownloaded checking each track's file. The result tells onPostExecute
 * whether to notify the list adapter. radio must be assigned before execute, since doInBackground
 * reads it from the worker thread without a check.
 */
package com.mivorio.dev260045.app248543;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class RefreshAudioCacheTask9 extends AsyncTask
{
	private static final String TAG = "RefreshAudioCacheTask";
	Radio24212 radio;

	// Brings the cache item states in line with the playlist and playback; the result tells whether any changed.
	protected final Object doInBackground(Object[] params)
	{
		boolean changed = false;
		if ((this.radio.playlist != null) && (this.radio.cacheService != null))
		{
			boolean cacheEnabled = CacheSettings.isCacheEnabled();
			boolean queueEnabled = CacheSettings.isPrefetchEnabled();
			boolean samePlaylist;
			// Without a bound audio service, only ready flags are cleared, in the else branch.
			if (this.radio.audioService != null)
			{
				samePlaylist = this.radio.playlist.isSamePlaylist(this.radio.audioService.getPlaylist());
				AudioItem currentItem;
				// A different playlist gives the empty item, so every PLAYING or STREAMING entry
				// is stopped and no track gets a new play state.
				if (samePlaylist)
					currentItem = this.radio.audioService.getCurrentItem();
				else
					currentItem = AudioItem.empty();
				// The count is fixed before the walk, and a cancel is honoured between tracks.
				int count = this.radio.playlist.size();
				int index = 0;
				String key;
				while ((index < count) && (!isCancelled()))
				{
					AudioItem item = this.radio.playlist.getItem(index);
					if (item != null)
					{
						key = item.getUri();
						boolean isCurrent = item.isSameAs(currentItem);
						if (this.radio.cacheService.isCached(key))
						{
							CacheItem cacheItem = this.radio.cacheService.getItem(key);
							// A cached flag is dropped when caching is disabled or the cached file
							// is gone.
							if ((cacheItem.isReady()) && ((!cacheEnabled) || (!this.radio.isDownloaded(key))))
							{
								this.radio.cacheService.setReady(key, false);
								changed = true;
							}
							CacheState state = cacheItem.getState();
							// With the download queue on, a QUEUED entry is only queued for
							// download again and never stopped. Queuing does not set changed, so
							// on its own it never refreshes the list.
							if ((queueEnabled) && (state == CacheState.QUEUED))
							{
								if ((item.isDownloadable()) && (!item.getTrackType().isLocal()))
									this.radio.cacheService.download(item.getUri(), false, false);
							}
							else if (((state == CacheState.PLAYING) || (state == CacheState.STREAMING)) && ((!samePlaylist) || (!isCurrent)))
							{
								// Example: a track left PLAYING after playback moved to another
								// track is not current, so it is set to STOPPED.
								this.radio.cacheService.store(key, CacheState.STOPPED);
								changed = true;
							}
						}
						// Applies whether or not the track is cached: STREAMING or PLAYING while
						// playing, PAUSED while paused, otherwise unchanged.
						if ((samePlaylist) && (isCurrent))
							if (this.radio.audioService.isPlaying())
							{
								if (this.radio.audioService.isStreaming())
								{
									this.radio.cacheService.store(key, CacheState.STREAMING);
									changed = true;
								}
								else
								{
									this.radio.cacheService.store(key, CacheState.PLAYING);
									changed = true;
								}
							}
							else if (this.radio.audioService.isPaused())
							{
								this.radio.cacheService.store(key, CacheState.PAUSED);
								changed = true;
							}
					}
					index++;
				}
			}
			else
			{
				int count = this.radio.playlist.size();
				for (int index = 0; (index < count) && (!isCancelled()); index++)
				{
					AudioItem item = this.radio.playlist.getItem(index);
					if ((item != null) && (this.radio.cacheService.isCached(item.getUri())) && (this.radio.cacheService.getItem(item.getUri()).isReady()) && ((!cacheEnabled) || (!this.radio.isDownloaded(item.getUri()))))
					{
						this.radio.cacheService.setReady(item.getUri(), false);
						changed = true;
					}
				}
			}
		}
		// Read back in onPostExecute, which AsyncTask skips after a cancel.
		return new Boolean(changed);
	}

	protected final void onCancelled()
	{
	}

	/**
	 * Notifies the adapter only for an uncancelled run that changed something.
	 */
	protected final void onPostExecute(Object result)
	{
		Boolean changed = (Boolean)result;
		if ((!isCancelled()) && (changed.booleanValue()))
		{
			BaseAdapter adapter = (BaseAdapter)this.radio.getListAdapter();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}
}
