package com.mivorio.dev260045.app248543;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Async task to refresh the cache states of the playlist items.
 */
final class TrackInfoTask extends AsyncTask {

	/**
	 * Set before execute(); doInBackground dereferences it with no null check.
	 */
	Radio61138 radio;
	
	private static final String TAG = "RefreshAudioCacheTask";
	
    @Override
    protected final Object doInBackground(Object... args) {

    	// Can't do anything without the playlist and the audio cache.
    	if ((radio.playlist == null) || (radio.audioCacheService == null)) {
    		// False tells onPostExecute that nothing changed, so the list is not redrawn.
    		return new Boolean(false);
    	}
    	
    	// What is the cache status?
    	boolean cacheEnabled = CacheSettings.isCacheEnabled();
    	boolean queueEnabled = CacheSettings.isPrefetchEnabled();
    	boolean statesForced = false;
    	
    	// Check if we are connected to the audio playback service.
    	if (radio.audioService != null) {
    		
    		// The service's current item only counts when it plays this playlist.
    		boolean ownPlaylist = radio.playlist.isSamePlaylist(radio.audioService.getPlaylist());
    		// When the service plays another playlist no entry counts as current, so every PLAYING
    		// or STREAMING entry is reset to STOPPED.
    		AudioItem current = ownPlaylist
    				? radio.audioService.getCurrentItem()
    				: AudioItem.empty();
    		
    		// Cycle through all items in the playlist and set the possible cache state.
    		int count = radio.playlist.size();
        	// The size is read once and isCancelled is checked per item, so a cancel ends the scan
        	// at the next entry.
        	for (int i = 0; (i < count) && !isCancelled(); ++i) {

        		// Fetch item in playlist.
            	AudioItem plItem = radio.playlist.getItem(i);
            	if (plItem == null) {
            		// Skip.
            		continue;
            	}
            	String key = plItem.getUri();

            	// Is this the item the service is on?
            	boolean isCurrent = plItem.isSameAs(current);
    			
        		// Does a corresponding item exist in the cache queue?
        		if (radio.audioCacheService.isCached(key)) {
        			
        			// Drop cached copies that are no longer wanted.
        			CacheItem cItem = radio.audioCacheService.getItem(key);
        			if (cItem.isReady()) {
        				// A cached copy is kept only while caching is enabled and the item is
        				// still queued for caching.
        				boolean inQueue = cacheEnabled && radio.isQueuedForCache(key);
    					if (!inQueue) {        					
        					radio.audioCacheService.setReady(key, false);
        					statesForced = true;
        				}
        			}
        			
        			// Update the cache state of the item.
        			CacheState state = cItem.getState();
        			// A queued item keeps its state. For a remote item from a non-local source
        			// only the queue entry is refreshed, and no redraw is requested.
        			if (queueEnabled && (state == CacheState.QUEUED)) {
        				if (plItem.isRemote() && !plItem.getTrackType().isLocal()) {
            				radio.audioCacheService.download(plItem.getUri(), false, false);
        				}
        			} else if (((state == CacheState.PLAYING) || (state == CacheState.STREAMING)) && (!ownPlaylist || !isCurrent)) {
        				// No longer playing
        				radio.audioCacheService.store(key, CacheState.STOPPED);
        				statesForced = true;
        			}
        		}
        		
        		// Reflect the playback state of the current item.
        		if (ownPlaylist && isCurrent) {
        			// Applied even without a cache entry; if the service is neither playing nor
        			// paused the state is left as is.
        			if (radio.audioService.isPlaying()) {
        				if (radio.audioService.isStreaming()) {
        					radio.audioCacheService.store(key, CacheState.STREAMING);
        					statesForced = true;
        				} else {
        					radio.audioCacheService.store(key, CacheState.PLAYING);
        					statesForced = true;
        				}
        			} else if (radio.audioService.isPaused()) {
        				radio.audioCacheService.store(key, CacheState.PAUSED);
        				statesForced = true;
        			}
        		}
        	}

        } else {
			// Without the playback service only drop cached copies that are no longer wanted.
    		int count = radio.playlist.size();
        	for (int i = 0; (i < count) && !isCancelled(); ++i) {

        		// Fetch item in playlist.
            	AudioItem plItem = radio.playlist.getItem(i);
            	if (plItem == null) {
            		// Skip.
            		continue;
            	}

            	// Does a corresponding item exist in the cache queue?
            	String key = plItem.getUri();
        		if (radio.audioCacheService.isCached(key)) {
        			
        			CacheItem cItem = radio.audioCacheService.getItem(key);
        			if (cItem.isReady()) {
        				boolean inQueue = cacheEnabled && radio.isQueuedForCache(key);
    					if (!inQueue) {        					
        					radio.audioCacheService.setReady(key, false);
        					statesForced = true;
        				}
        			}
        		}
        	}
        }

    	// True when any cache state was changed.
    	return new Boolean(statesForced);
		
	}

	@Override
	protected final void onCancelled() {
	}

    @Override
    protected final void onPostExecute(Object result) {
    	Boolean b = (Boolean) result;
    	// Skips the redraw when cancelled or when no state changed.
    	if (isCancelled() || !b) {
    		return;
    	}
    	
		BaseAdapter lvAdapter = (BaseAdapter)radio.getListAdapter();
		if (lvAdapter != null) {
			lvAdapter.notifyDataSetChanged();
		}
    }
}
