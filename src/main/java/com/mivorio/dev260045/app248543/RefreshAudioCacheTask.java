/*
 * Runs in the background over the radio screen's playlist. It reconciles each item's
 * AudioCacheService entry with the cache settings and the AudioService playback state, and returns
 * whether any entry changed. onPostExecute then refreshes the list adapter when something changed.
 * The radio field has no constructor, so it must be assigned before execute.
 */
package com.mivorio.dev260045.app248543;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class RefreshAudioCacheTask extends AsyncTask {
	private static final String TAG = "RefreshAudioCacheTask";

	Radio61137 radio;

	protected final Object doInBackground(Object[] params) {
		boolean changed = false;

		// Without both a playlist and a cache service nothing is touched, and the result is false.
		if (radio.playlist != null && radio.audioCacheService != null) {
			boolean cachingEnabled = CacheSettings.isCacheEnabled();
			boolean queued = CacheSettings.isPrefetchEnabled();

			// Without a playback service, only the ready flags are reconciled.
			if (radio.audioService != null) {
				boolean containsCurrent = radio.playlist
						.isSamePlaylist(radio.audioService.getPlaylist());
				// The current item counts only when the service holds this same playlist;
				// otherwise AudioItem.empty() is compared.
				AudioItem current = containsCurrent ? radio.audioService
						.getCurrentItem() : AudioItem.empty();
				int count = radio.playlist.size();

				// Cancellation ends the loop early; changes already stored stay in effect.
				for (int i = 0; i < count && !isCancelled(); i++) {
					AudioItem item = radio.playlist.getItem(i);

					if (item == null) {
						continue;
					}

					String key = item.getUri();
					boolean isCurrent = item.isSameAs(current);

					// Only items that already have a cache entry are adjusted here.
					if (radio.audioCacheService.isCached(key)) {
						CacheItem cacheItem = radio.audioCacheService.getItem(key);

						// In-use is cleared unless caching is enabled and the cached file exists.
						if (cacheItem.isReady() && !(cachingEnabled && radio.isCached(key))) {
							radio.audioCacheService.setReady(key, false);
							changed = true;
						}

						CacheState cacheState = cacheItem.getState();

						// Queued entries start downloading only with queue processing on and the
						// item not local.
						if (queued && cacheState == CacheState.QUEUED) {
							if (item.isDownloadable() && !item.getTrackType().isLocal()) {
								radio.audioCacheService.download(item.getUri(), false,
										false);
							}
						} else if (cacheState == CacheState.PLAYING
								|| cacheState == CacheState.STREAMING) {
							// A PLAYING or STREAMING entry that does not belong to the service's
							// current item is reset to STOPPED.
							if (!containsCurrent || !isCurrent) {
								radio.audioCacheService.store(key,
										CacheState.STOPPED);
								changed = true;
							}
						}
					}

					// The current item's entry becomes STREAMING or PLAYING while it plays, or
					// PAUSED while paused; in any other state it is left as is.
					if (containsCurrent && isCurrent) {
						if (radio.audioService.isPlaying()) {
							if (radio.audioService.isStreaming()) {
								radio.audioCacheService.store(key,
										CacheState.STREAMING);
								changed = true;
							} else {
								radio.audioCacheService.store(key,
										CacheState.PLAYING);
								changed = true;
							}
						} else if (radio.audioService.isPaused()) {
							radio.audioCacheService.store(key, CacheState.PAUSED);
							changed = true;
						}
					}
				}
			} else {
				int count = radio.playlist.size();

				for (int i = 0; i < count && !isCancelled(); i++) {
					AudioItem item = radio.playlist.getItem(i);

					if (item == null) {
						continue;
					}

					String key = item.getUri();
					if (radio.audioCacheService.isCached(key)) {
						CacheItem cacheItem = radio.audioCacheService.getItem(key);

						if ((cacheItem.isReady()) && !(cachingEnabled && radio.isCached(key))) {
							radio.audioCacheService.setReady(key, false);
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

		// The flag is boxed because AsyncTask passes results as Object.
		return new Boolean(changed);
	}

	protected final void onCancelled() {
	}

	protected final void onPostExecute(Object result) {
		Boolean changed = (Boolean) result;

		// A cancelled task never refreshes the list, even if entries changed.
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
