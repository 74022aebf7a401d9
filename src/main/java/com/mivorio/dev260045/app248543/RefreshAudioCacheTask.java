package com.mivorio.dev260045.app248543;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Syncs cache entries' in-use flags and play states with the playlist and audio service. The
 * result says whether the list needs a redraw.
 */
final class RefreshAudioCacheTask extends AsyncTask {
	private static final String TAG = "RefreshAudioCacheTask";

	/**
	 * Must be set before execute; doInBackground uses it without a null check.
	 */
	Radio61137 radio;

	protected final Object doInBackground(Object[] params) {
		boolean changed = false;

		if (radio.playlist != null && radio.audioCacheService != null) {
			boolean cachingEnabled = CacheSettings.isCachingEnabled();
			boolean queued = CacheSettings.isQueueProcessingEnabled();

			if (radio.audioService != null) {
				boolean containsCurrent = radio.playlist
						.matches(radio.audioService.getPlaylist());
				// The current item counts only when the service holds this same playlist;
				// otherwise AudioItem.none() is compared.
				AudioItem current = containsCurrent ? radio.audioService
						.getCurrentItem() : AudioItem.none();
				int count = radio.playlist.size();

				// Cancellation stops the loop early, and the changes made so far are kept.
				for (int i = 0; i < count && !isCancelled(); i++) {
					AudioItem item = radio.playlist.get(i);

					if (item == null) {
						continue;
					}

					String key = item.getKey();
					boolean isCurrent = item.isSame(current);

					if (radio.audioCacheService.contains(key)) {
						CacheItem cacheItem = radio.audioCacheService.get(key);

						// In-use is cleared unless caching is enabled and the track is active.
						if (cacheItem.isInUse() && !(cachingEnabled && radio.isTrackActive(key))) {
							radio.audioCacheService.setInUse(key, false);
							changed = true;
						}

						CacheState cacheState = cacheItem.getState();

						// Queued entries start downloading only with queue processing on and the
						// download incomplete.
						if (queued && cacheState == CacheState.QUEUED) {
							if (item.isDownloadable() && !item.getDownload().isComplete()) {
								radio.audioCacheService.download(item.getKey(), false,
										false);
							}
						} else if (cacheState == CacheState.PLAYING
								|| cacheState == CacheState.STREAMING) {
							// Playing or streaming entries that aren't current are reset to
							// STOPPED.
							if (!containsCurrent || !isCurrent) {
								radio.audioCacheService.setState(key,
										CacheState.STOPPED);
								changed = true;
							}
						}
					}

					// When the service is neither playing nor paused, the current entry's state is
					// left as it is.
					if (containsCurrent && isCurrent) {
						if (radio.audioService.isPlaying()) {
							if (radio.audioService.isStreaming()) {
								radio.audioCacheService.setState(key,
										CacheState.STREAMING);
								changed = true;
							} else {
								radio.audioCacheService.setState(key,
										CacheState.PLAYING);
								changed = true;
							}
						} else if (radio.audioService.isPaused()) {
							radio.audioCacheService.setState(key, CacheState.PAUSED);
							changed = true;
						}
					}
				}
			} else {
				// Without an audio service, only the in-use flags are updated.
				int count = radio.playlist.size();

				for (int i = 0; i < count && !isCancelled(); i++) {
					AudioItem item = radio.playlist.get(i);

					if (item == null) {
						continue;
					}

					String key = item.getKey();
					if (radio.audioCacheService.contains(key)) {
						CacheItem cacheItem = radio.audioCacheService.get(key);

						if ((cacheItem.isInUse()) && !(cachingEnabled && radio.isTrackActive(key))) {
							radio.audioCacheService.setInUse(key, false);
							changed = true;
						}
					}
				}
			}
		} else {
			if (radio.playlist != null) {
				AudioCacheService acs = radio.audioCacheService;
			}
		}

		return new Boolean(changed);
	}

	protected final void onCancelled() {
	}

	protected final void onPostExecute(Object result) {
		Boolean changed = (Boolean) result;

		// Runs on the UI thread; the adapter is refreshed only when something changed.
		if (!isCancelled()) {
			if (changed) {
				BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
	
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
