/*
 * Background pass over the Radio24229 playlist that updates cacheService records to match
 * playback. It unmarks ready items that are not protected and, with prefetch on, starts downloads
 * of queued remote items. It records the service's current item as streaming, playing or paused,
 * and stops other cached items still marked playing or streaming. onPostExecute redraws the list
 * only when doInBackground reports a change.
 */
package com.mivorio.dev260045.app248543;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class RefreshAudioCacheTaskAlt3 extends AsyncTask {
	// Constants
	private static final String TAG = "RefreshAudioCacheTask";
	// Instance reference
	Radio24229 radio;

	// -------------------------------------------------------------------------
	// AsyncTask implementation
	// -------------------------------------------------------------------------

	@Override
	protected final Object doInBackground(final Object[] params) {
		final Boolean result;

		// Both the playlist and cacheService are required; otherwise the result is false and
		// nothing is redrawn.
		if (radio.playlist != null && radio.cacheService != null) {
			// isCacheEnabled controls whether protected items keep their ready mark, and
			// isPrefetchEnabled controls whether queued items are downloaded.
			final boolean protectPlayed = CacheSettings.isCacheEnabled();
			final boolean cacheEnabled = CacheSettings.isPrefetchEnabled();

			final boolean serviceAvailable, currentValid;
			final AudioItem current;
			// currentValid holds only when the service plays this same playlist. The current-item
			// checks below depend on it.
			if (radio.audioService != null) {
				serviceAvailable = true;
				currentValid = radio.playlist.isSamePlaylist(radio.audioService.getPlaylist());
				if (currentValid)
					current = radio.audioService.getCurrentItem();
				else
					current = AudioItem.empty();
			} else {
				serviceAvailable = currentValid = false;
				current = null;
			}

			// Check playlist state
			boolean changed = false;
			final int searchCount = radio.playlist.size();
			if (serviceAvailable) {
				for (int i = 0; i < searchCount; i++) {
					// Checked before each item, so a cancelled pass ends partway through the list
					// and keeps the records already written.
					if (isCancelled())
						break;

					final AudioItem item = radio.playlist.getItem(i);
					if (item != null) {
						final String itemKey = item.getUri();
						// Compare item to current
						final boolean itemCurrent = item.isSameAs(current);
						// Check to see if item is cached
						if (radio.cacheService.isCached(itemKey)) {
							// Check the protected state
							final CacheItem cacheItem = radio.cacheService
									.getItem(itemKey);
							// Example: with protectPlayed on, an item for which isProtectedItem is
							// true stays ready, and any other ready item is cleared.
							if (cacheItem.isReady()
									&& !(protectPlayed && Radio24229
											.isProtectedItem(radio, itemKey))) {
								// Make the item unprotected
								radio.cacheService.setReady(itemKey, false);
								changed = true;
							}

							// Check other states
							final CacheState cacheState = cacheItem.getState();
							// Local tracks and items that are not downloadable are never
							// downloaded, even when queued.
							if (cacheEnabled && cacheState == CacheState.QUEUED) {
								// Start downloading
								if (item.isDownloadable() && !item.getTrackType().isLocal()) {
									radio.cacheService.download(item
											.getUri(), false, false);
								}
							} else
							// Check for playing or streaming items
							if (cacheState == CacheState.PLAYING
									|| cacheState == CacheState.STREAMING) {
								// Check if the item is the current
								// item
								if (!currentValid || !itemCurrent) {
									// Make the item stopped
									radio.cacheService.store(itemKey,
											CacheState.STOPPED);
									changed = true;
								}
							}
						} // else, there is no cache information
						
						// Applies whether or not the item had a cache record; a current item that
						// is neither playing nor paused is left unchanged.
						if (currentValid && itemCurrent) {
							if (radio.audioService.isPlaying()) {
								if (radio.audioService.isStreaming()) {
									radio.cacheService.store(itemKey,
											CacheState.STREAMING);
									changed = true;
								} else {
									radio.cacheService.store(itemKey,
											CacheState.PLAYING);
									changed = true;
								}
							} else if (radio.audioService.isPaused()) {
								radio.cacheService.store(itemKey,
										CacheState.PAUSED);
								changed = true;
							}
						}
					}
				}
			} else {
				// Without an audio service no item counts as current, so only ready marks are
				// cleared.
				for (int i = 0; i < searchCount; i++) {
					if (isCancelled())
						break;

					final AudioItem item = radio.playlist.getItem(i);
					if (item != null) {
						final String itemKey = item.getUri();

						// Check to see if item is cached
						if (radio.cacheService.isCached(itemKey)) {
							// Check the protected state
							final CacheItem cacheItem = radio.cacheService
									.getItem(itemKey);
							if (cacheItem.isReady()
									&& !(protectPlayed && Radio24229
											.isProtectedItem(radio, itemKey))) {
								// Make the item unprotected
								radio.cacheService.setReady(itemKey, false);
								changed = true;
							}
						}
					}
				}
			}

			result = new Boolean(changed);
		} else {
			result = new Boolean(false);

			if (radio.playlist != null) {
				final AudioCacheService service = radio.cacheService;
			}
		}

		return result;
	}

	@Override
	protected final void onCancelled() {
	}

	@Override
	protected final void onPostExecute(final Object value) {
		final Boolean result = (Boolean) value;

		// Skips the adapter when cancelled or when nothing changed.
		if (!isCancelled()) {
			if (result.booleanValue()) {
				// Refresh the playlist display
				final BaseAdapter adapter = (BaseAdapter) radio
						.getListAdapter();
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
		}
	}
}
