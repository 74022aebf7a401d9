/*
 * Reconciles each playlist item's cache entry with the cache settings and with the audio service's
 * playback state in the background, returning whether any entry changed. onPostExecute refreshes
 * the adapter only for an uncancelled true result. The radio field must be set before execute.
 */
package com.mivorio.dev260045.app248543;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class RefreshAudioCacheTask13 extends AsyncTask<Object, Object, Object> {
	Radio40480 radio;
	private static final String TAG = "RefreshAudioCacheTask";
	protected final Object doInBackground(Object params[]) {
		boolean changed = false;
		// Without both a playlist and a cache service, nothing changes and false is returned.
		if ((radio.playlist != null) && (radio.cacheService != null)) {
			boolean cacheEnabled = CacheSettings.isCacheEnabled();
			boolean prefetchEnabled = CacheSettings.isPrefetchEnabled();
			if (radio.audioService != null) {
				// Current-item handling applies only when the service plays this same playlist;
				// otherwise isCurrentActive is false and disables those branches.
				boolean isCurrentActive = radio.playlist.isSamePlaylist(radio.audioService.getPlaylist());
				AudioItem current = isCurrentActive ? radio.audioService.getCurrentItem() : AudioItem.empty();
				int listSize = radio.playlist.size();
				// isCancelled is checked before each item, so a cancel stops the walk between
				// items.
				for (int i = 0; (i < listSize) && (!isCancelled()); i++) {
					AudioItem item = radio.playlist.getItem(i);
					if (item != null) {
						String key = item.getUri();
						boolean isCurrent = item.isSameAs(current);
						if (radio.cacheService.isCached(key)) {
							CacheItem cacheItem = radio.cacheService.getItem(key);
							if (cacheItem.isReady()) {
								// A ready entry stays ready only if caching is enabled and
								// radio.isCached also reports the key.
								boolean playable = (cacheEnabled) && (radio.isCached(key));
								if (!playable) {
									radio.cacheService.setReady(key, false);
									changed = true;
								}
							}
							CacheState state = cacheItem.getState();
							if ((prefetchEnabled) && (state == CacheState.QUEUED)) {
								if ((item.isDownloadable()) && (!item.getTrackType().isLocal())) {
									radio.cacheService.download(item.getUri(), false, false);
								}
							} else if (((state == CacheState.PLAYING) || (state == CacheState.STREAMING)) && ((!isCurrentActive || !isCurrent))) {
								radio.cacheService.store(key, CacheState.STOPPED);
								changed = true;
							}
						}
						// The active current item gets the live state, STREAMING or PLAYING while
						// playing and PAUSED while paused, even if isCached was false above.
						if (isCurrentActive && isCurrent) {
							if (radio.audioService.isPlaying()) {
								if (radio.audioService.isStreaming()) {
									radio.cacheService.store(key, CacheState.STREAMING);
									changed = true;
								} else {
									radio.cacheService.store(key, CacheState.PLAYING);
									changed = true;
								}
							} else if (radio.audioService.isPaused()) {
								radio.cacheService.store(key, CacheState.PAUSED);
								changed = true;
							}
						}
					}
				}
			} else {
				// With no audio service, only the ready flags are rechecked.
				int listSize = radio.playlist.size();
				for (int i = 0; (i < listSize) && (!isCancelled()); i++) {
					AudioItem item = radio.playlist.getItem(i);
					if (item != null) {
						String key = item.getUri();
						if (radio.cacheService.isCached(key)) {
							CacheItem cacheItem = radio.cacheService.getItem(key);
							if (cacheItem.isReady()) {
								boolean playable = (cacheEnabled) && (radio.isCached(key));
								if (!playable) {
									radio.cacheService.setReady(key, false);
									changed = true;
								}
							}
						}
					}
				}
			}
		} else {
			if (radio.playlist != null) {
				AudioCacheService cache = radio.cacheService;
			}
		}

		return new Boolean(changed);
	}

	protected final void onCancelled() {
	}

	protected final void onPostExecute(Object result) {
		Boolean changed = ((Boolean) result);
		if ((!isCancelled()) && (changed)) {
			BaseAdapter adapter = ((BaseAdapter) radio.getListAdapter());
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
