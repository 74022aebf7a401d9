/*
 * Background pass that brings the cache entries of the radio's playlist in line with current
 * playback. It clears the ready flag on unprotected cached items, downloads queued items when
 * prefetch is on, and records playing, streaming, paused or stopped states. Those states depend on
 * which item the audio service is on. Without a playlist or cache service it does nothing and
 * returns false. Otherwise the Boolean result says whether anything changed, and onPostExecute
 * then notifies the list adapter.
 */
package com.mivorio.dev260045.app248543;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class RefreshAudioCacheTask5 extends AsyncTask {
	private static final String TAG = "RefreshAudioCacheTask";

	/**
	 * Must be assigned before execute, because the constructor leaves it null and doInBackground
	 * dereferences it at once.
	 */
	Radio24166 radio;

	RefreshAudioCacheTask5() {
		super();
	}

	@Override
	protected final Object doInBackground(Object... args1) {
		boolean refresh = false;
		if ((this.radio.playlist != null) && (this.radio.cacheService != null)) {
			// With the cache setting on, items that isItemProtected reports keep their ready flag;
			// with it off, every ready item is cleared.
			boolean confirm = CacheSettings.isCacheEnabled();
			boolean queue = CacheSettings.isPrefetchEnabled();
			if (this.radio.audioService != null) {
				boolean usePlayback;
				Playlist remotePlaylist = this.radio.audioService.getPlaylist();
				// The service's current item counts only when the service holds this same
				// playlist; otherwise AudioItem.empty() is compared against each entry.
				if (this.radio.playlist.isSamePlaylist(remotePlaylist)) {
					usePlayback = true;
				} else {
					usePlayback = false;
				}
				AudioItem item;
				String key;
				if (usePlayback) {
					item = this.radio.audioService.getCurrentItem();
				} else {
					item = AudioItem.empty();
				}
				int i = 0;
				int count = this.radio.playlist.size();
				while (i < count) {
					// Cancellation is checked once per item, so a cancelled run keeps the changes
					// already made.
					if (this.isCancelled()) {
						break;
					}
					AudioItem ai = this.radio.playlist.getItem(i);
					if (ai != null) {
						key = ai.getUri();
						boolean same = ai.isSameAs(item);
						if (this.radio.cacheService.isCached(key)) {
							CacheItem ci = this.radio.cacheService.getItem(key);
							if (ci.isReady()) {
								boolean locked;
								if (confirm) {
									locked = this.radio.isItemProtected(key);
								} else {
									locked = false;
								}
								if (!locked) {
									this.radio.cacheService.setReady(key, false);
									refresh = true;
								}
							}
							CacheState state = ci.getState();
							// With prefetch on, a queued entry is downloaded only if the item
							// allows downloads and its cache info is not already cached.
							if ((queue) && (state == CacheState.QUEUED)) {
								if (ai.isDownloadable()) {
									CacheState cinfo = ai.getCacheInfo();
									if (!cinfo.isCached()) {
										this.radio.cacheService.download(ai.getUri(), false, false);
									}
								}
							} else if ((state == CacheState.PLAYING) || (state == CacheState.STREAMING)) {
								// A playing or streaming entry is marked stopped unless it is the
								// service's current item on this playlist.
								if ((!usePlayback) || (!same)) {
									this.radio.cacheService.store(key, CacheState.STOPPED);
									refresh = true;
								}
							}
						}
						// The current item gets its live state, with streaming taking precedence
						// over playing; if the service is neither playing nor paused, it stays
						// unchanged.
						if ((usePlayback) && (same)) {
							if (this.radio.audioService.isPlaying()) {
								if (this.radio.audioService.isStreaming()) {
									this.radio.cacheService.store(key, CacheState.STREAMING);
								} else {
									this.radio.cacheService.store(key, CacheState.PLAYING);
								}
								refresh = true;
							} else if (this.radio.audioService.isPaused()) {
								this.radio.cacheService.store(key, CacheState.PAUSED);
								refresh = true;
							}
						}
					}
					i += 1;
				}
			} else {
				// With no audio service, only ready flags are cleared; play states and downloads
				// are left alone.
				int j = 0;
				int count = this.radio.playlist.size();
				while (j < count) {
					if (this.isCancelled()) {
						break;
					}
					AudioItem ai = this.radio.playlist.getItem(j);
					if (ai != null) {
						String key = ai.getUri();
						if (this.radio.cacheService.isCached(key)) {
							CacheItem ci = this.radio.cacheService.getItem(key);
							if (ci.isReady()) {
								boolean locked;
								if (confirm) {
									locked = this.radio.isItemProtected(key);
								} else {
									locked = false;
								}
								if (!locked) {
									this.radio.cacheService.setReady(key, false);
									refresh = true;
								}
							}
						}
					}
					j += 1;
				}
			}
		}
		// True means at least one setReady or store call was made during the pass.
		return Boolean.valueOf(refresh);
	}

	@Override
	protected final void onCancelled() {
		// Nothing is undone on cancel; cache changes made before cancellation remain.
		return;
	}

	@Override
	protected final void onPostExecute(Object arg2) {
		Boolean result = (Boolean)arg2;
		// The list is redrawn only when the task was not cancelled, something changed, and a
		// BaseAdapter is attached.
		if (!this.isCancelled()) {
			if (result.booleanValue()) {
				BaseAdapter adapter = (BaseAdapter) this.radio.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
