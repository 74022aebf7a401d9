/*
 * Background pass that reconciles each playlist item's cache entry with what the playback service
 * is doing. doInBackground clears stale ready flags, starts prefetch downloads, stops entries left
 * marked playing and stores the current item's live state. It returns whether anything changed,
 * and onPostExecute redraws the list only in that case.
 */
package com.mivorio.dev260045.app248543;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class RefreshAudioCacheTask7 extends AsyncTask {

	private static final String TAG = "RefreshAudioCacheTask";

	/**
	 * Must be assigned before execute, since doInBackground dereferences it without a null check.
	 */
	Radio24202 radio;

	protected final Object doInBackground(Object[] unused) {
		boolean playListChanged = false;

		// With no playlist or no cache service there is nothing to reconcile, so false is returned
		// and the adapter is not notified.
		if (radio.playlist == null || radio.audioCacheService == null) {
			if (radio.playlist != null) {
				AudioCacheService cacheService = radio.audioCacheService;
			}
			return new Boolean(playListChanged);
		}

		boolean optimizeCache = CacheSettings.isCacheEnabled();
		boolean useFullQueue = CacheSettings.isPrefetchEnabled();

		if (radio.audioService != null) {
			Playlist currentPlaylist = radio.audioService.getPlaylist();
			boolean playingThisList = radio.playlist.isSamePlaylist(currentPlaylist);
			AudioItem currentItem;
			if (playingThisList) {
				currentItem = radio.audioService.getCurrentItem();
			} else {
				// When the service is on another playlist, the comparison is made against an empty
				// item rather than that list's current item.
				currentItem = AudioItem.empty();
			}

			int itemCount = radio.playlist.size();
			// Cancellation is checked before every item, so a cancelled task stops mid-list.
			// AsyncTask then calls onCancelled instead of onPostExecute, so partial changes are
			// not redrawn.
			for (int i = 0; i < itemCount; ++i) {
				// Are we quitting?
				if (isCancelled()) {
					break;
				}
				AudioItem item = radio.playlist.getItem(i);
				if (item == null) {
					continue;
				}
				String itemKey = item.getUri();
				boolean currentlyPlaying = item.isSameAs(currentItem);
				if (radio.audioCacheService.isCached(itemKey)) {
					CacheItem cacheItem = radio.audioCacheService.getItem(itemKey);
					// With optimizeCache on, an item that isCurrentlyPlaying keeps its ready flag.
					// With it off, every ready entry is cleared.
					if (cacheItem.isReady() && (!optimizeCache || !Radio24202.isCurrentlyPlaying(
							radio, itemKey))) {
						radio.audioCacheService.setReady(itemKey, false);
						playListChanged = true;
					}
					CacheState state = cacheItem.getState();
					// Prefetch only applies to downloadable, non-local tracks. QUEUED entries
					// never reach the PLAYING/STREAMING check.
					if (useFullQueue && state == CacheState.QUEUED) {
						if (item.isDownloadable() && !item.getTrackType().isLocal()) {
							radio.audioCacheService.download(item.getUri(), false, false);
						}
					} else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
						if (!currentlyPlaying || !playingThisList) {
							radio.audioCacheService.store(itemKey, CacheState.STOPPED);
							playListChanged = true;
						}
					}
				}
				// Runs whether or not the item had a cache entry: STREAMING or PLAYING while
				// playing, PAUSED when paused, nothing otherwise.
				if (playingThisList && currentlyPlaying) {
					if (radio.audioService.isPlaying()) {
						if (radio.audioService.isStreaming()) {
							radio.audioCacheService.store(itemKey, CacheState.STREAMING);
							playListChanged = true;
						} else {
							radio.audioCacheService.store(itemKey, CacheState.PLAYING);
							playListChanged = true;
						}
					} else if (radio.audioService.isPaused()) {
						radio.audioCacheService.store(itemKey, CacheState.PAUSED);
						playListChanged = true;
					}
				}
			}
		} else {
			// Without a playback service, only ready flags are cleared, with the same
			// optimizeCache exception.
			int itemCount = radio.playlist.size();
			for (int i = 0; i < itemCount; ++i) {
				if (isCancelled()) {
					break;
				}
				AudioItem item = radio.playlist.getItem(i);
				if (item == null) {
					continue;
				}
				String itemKey = item.getUri();
				if (radio.audioCacheService.isCached(itemKey) && radio.audioCacheService.getItem(itemKey).isReady()
						&& (!optimizeCache || !Radio24202.isCurrentlyPlaying(radio, itemKey))) {
					radio.audioCacheService.setReady(itemKey, false);
					playListChanged = true;
				}
			}
		}

		return new Boolean(playListChanged);
	}

	protected final void onPostExecute(Object unused) {
		Boolean playlistChanged = (Boolean) unused;
		if (!isCancelled() && playlistChanged.booleanValue()) {
			BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	protected final void onCancelled() {
	}
}
