/*
 * Reconciles every playlist item's cache entry with the current cache settings and player state on
 * a background thread, then refreshes the playlist view if anything changed. doInBackground reads
 * the playlist, cache service and audio service shared on the radio field. With an audio service
 * it also queues prefetch downloads, stops stale PLAYING or STREAMING entries and copies the
 * player's state onto the current track's entry; without one it only clears ready flags. Its
 * Boolean result goes to onPostExecute, which notifies the list adapter only when the task was not
 * cancelled and the result is true.
 */
package com.mivorio.dev260045.app248543;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class BackgroundTask2 extends AsyncTask {
	private static final String TAG = "RefreshAudioCacheTask";
	/**
	 * Dereferenced without a null check, so it must be assigned before the task runs.
	 */
	Radio24201 radio;

	@Override
	protected final Object doInBackground(Object[] params) {
		boolean changed;
		// Without a playlist or a cache service nothing is touched and the task reports no change.
		if (this.radio.mPlaylist != null && this.radio.mCacheService != null) {
			boolean cacheEnabled = CacheSettings.isCacheEnabled();
			boolean prefetchEnabled = CacheSettings.isPrefetchEnabled();
			if (this.radio.mAudioService != null) {
				boolean samePlaylist = this.radio.mPlaylist
						.isSamePlaylist(this.radio.mAudioService.getPlaylist());
				// If the service holds a different playlist, AudioItem.empty() is used as the
				// current item and the state mirroring below is skipped because samePlaylist is
				// false.
				AudioItem currentItem = samePlaylist ? this.radio.mAudioService
						.getCurrentItem() : AudioItem.empty();
				int count = this.radio.mPlaylist.size();
				changed = false;
				// isCancelled is checked on each pass, so a cancel stops the sweep early and
				// returns whatever changes were already made.
				for (int i = 0; i < count && !isCancelled(); i++) {
					AudioItem item = this.radio.mPlaylist.getItem(i);
					if (item != null) {
						String key = item.getUri();
						boolean isCurrent = item.isSameAs(currentItem);
						if (this.radio.mCacheService.isCached(key)) {
							CacheItem cacheItem = this.radio.mCacheService.getItem(key);
							// The ready flag is cleared unless caching is on and the cached file
							// exists.
							if (cacheItem.isReady()
									&& !(cacheEnabled && this.radio.isCached(key))) {
								this.radio.mCacheService.setReady(key, false);
								changed = true;
							}
							CacheState state = cacheItem.getState();
							// A queued entry gets a download only when prefetch is on and the item
							// is downloadable and not local.
							if (prefetchEnabled && state == CacheState.QUEUED) {
								if (item.isDownloadable() && !item.getTrackType().isLocal()) {
									this.radio.mCacheService.download(item.getUri(), false, false);
								}
							} else if ((state == CacheState.PLAYING || state == CacheState.STREAMING)
									&& (!samePlaylist || !isCurrent)) {
								this.radio.mCacheService.store(key, CacheState.STOPPED);
								changed = true;
							}
						}
						// Mirror the player's state onto the current track's cache entry
						if (samePlaylist && isCurrent) {
							// Streaming is checked inside playing, so a streaming track is stored
							// as STREAMING rather than PLAYING; a track that is neither playing
							// nor paused keeps its entry as it is.
							if (this.radio.mAudioService.isPlaying()) {
								if (this.radio.mAudioService.isStreaming()) {
									this.radio.mCacheService.store(key, CacheState.STREAMING);
									changed = true;
								} else {
									this.radio.mCacheService.store(key, CacheState.PLAYING);
									changed = true;
								}
							} else if (this.radio.mAudioService.isPaused()) {
								this.radio.mCacheService.store(key, CacheState.PAUSED);
								changed = true;
							}
						}
					}
				}
			} else {
				// With no audio service only the ready flags are reconciled; play states and
				// prefetch are left alone.
				int count = this.radio.mPlaylist.size();
				changed = false;
				for (int i = 0; i < count && !isCancelled(); i++) {
					AudioItem item = this.radio.mPlaylist.getItem(i);
					if (item != null) {
						String key = item.getUri();
						if (this.radio.mCacheService.isCached(key)
								&& this.radio.mCacheService.getItem(key).isReady()
								&& !(cacheEnabled && this.radio.isCached(key))) {
							this.radio.mCacheService.setReady(key, false);
							changed = true;
						}
					}
				}
			}
		} else {
			changed = false;
		}
		return new Boolean(changed);
	}

	protected final void onCancelled() {
	}

	/**
	 * The value is the Boolean from doInBackground; a cancelled run never refreshes the adapter.
	 */
	protected final void onPostExecute(Object value) {
		Boolean result = (Boolean) value;
		if ((!isCancelled()) && (result.booleanValue())) {
			BaseAdapter adapter = (BaseAdapter) this.radio
					.getListAdapter();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}
}
