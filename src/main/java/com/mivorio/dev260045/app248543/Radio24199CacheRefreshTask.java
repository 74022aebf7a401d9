/*
 * Background pass that matches the cache entries of radio's playlist to the cache and prefetch
 * settings and to what the playback service is doing. doInBackground loops over the playlist on a
 * worker thread, updating radio.audioCacheService and reporting whether anything changed. Back on
 * the UI thread, onPostExecute notifies the list adapter only for a true result from an
 * uncancelled run. Set radio before executing.
 */
package com.mivorio.dev260045.app248543;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Radio24199CacheRefreshTask extends AsyncTask<Void, Void, Boolean> {

	private static final String TAG = "RefreshAudioCacheTask";

	Radio24199 radio;

    @Override
    protected final Boolean doInBackground(Void... params) {
    	boolean changed;
    	boolean allowCaching;
    	boolean keepCached;
    	// A missing playlist or cache service means no work and a false result.
    	if (radio.playlist != null && radio.audioCacheService != null) {
    		changed = false;
    		allowCaching = CacheSettings.isCacheEnabled();
    		keepCached = CacheSettings.isPrefetchEnabled();
    		if (radio.audioService != null) {
        		// Only when this playlist is the service's does item hold the real current track;
        		// otherwise it is empty and nothing matches.
        		boolean currentPlaylist = radio.playlist.isSamePlaylist(radio.audioService.getPlaylist());
        		AudioItem item = currentPlaylist ? radio.audioService.getCurrentItem() : AudioItem.empty();
    			String key;
    			boolean current;
    			CacheItem cacheItem;
    			CacheState cacheState;

    			int count = radio.playlist.size();
    			for (int i = 0; i < count; i++) {
    				// Polled before every item, so a cancel ends the loop promptly and returns the
    				// changes made so far.
    				if (isCancelled()) {
    					break;
    				}

    				AudioItem cacheItem2 = radio.playlist.getItem(i);
    				if (cacheItem2 == null) {
    					continue;
    				}
    				key = cacheItem2.getUri();
    				current = cacheItem2.isSameAs(item);
    				if (radio.audioCacheService.isCached(key)) {
    					cacheItem = radio.audioCacheService.getItem(key);
    					// Example: with caching off, every ready entry is cleared; with caching
    					// on, only entries whose key is not protected are cleared.
    					if (cacheItem.isReady() && (!allowCaching || !radio.isProtected(key))) {
    						radio.audioCacheService.setReady(key, false);
    						changed = true;
    					}
    					cacheState = cacheItem.getState();
    					// With prefetch on, queued items that are downloadable and not local start
    					// downloading; this does not set changed by itself.
    					if (keepCached && cacheState == CacheState.QUEUED) {
    						if (cacheItem2.isDownloadable() && !cacheItem2.getTrackType().isLocal()) {
    							radio.audioCacheService.download(cacheItem2.getUri(), false, false);
    						}
    					}
    					else if (cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) {
    						// A stored playing or streaming state on anything but the current
    						// active item is stale and becomes STOPPED.
    						if (!currentPlaylist || !current) {
    							// No longer playing
        						radio.audioCacheService.store(key, CacheState.STOPPED);
        						changed = true;
    						}
    					}
    				}
    				// Streaming versus playing decides the stored state; paused stores PAUSED, and
    				// each of these counts as a change.
    				if (currentPlaylist && current) {
    					if (radio.audioService.isPlaying()) {
    						if (radio.audioService.isStreaming()) {
        						radio.audioCacheService.store(key, CacheState.STREAMING);
    						}
    						else {
    	    					radio.audioCacheService.store(key, CacheState.PLAYING);
    						}
    						changed = true;
        				}
    					else if (radio.audioService.isPaused()) {
    						radio.audioCacheService.store(key, CacheState.PAUSED);
    						changed = true;
    					}
    				}
    			}
    		}
    		else {
    			// With no playback service, only ready flags are reconciled.
    			String key;

    			int count = radio.playlist.size();
    			for (int i = 0; i < count; i++) {
    				if (isCancelled()) {
    					break;
    				}

    				AudioItem item2 = radio.playlist.getItem(i);
    				if (item2 == null) {
    					continue;
    				}
    				key = item2.getUri();
    				if (radio.audioCacheService.isCached(key)) {
    					CacheItem cacheItem = radio.audioCacheService.getItem(key);
    					if (cacheItem.isReady() && (!allowCaching || !radio.isProtected(key))) {
    						radio.audioCacheService.setReady(key, false);
    						changed = true;
    					}
    				}
    			}
    		}
    	}
    	else {
    		changed = false;
    	}
    	return changed;
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Boolean changed) {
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
