package com.mivorio.dev260045.app248543;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background pass that aligns each playlist item's cache entry with the cache preferences and the
 * audio service's playback state. The Boolean result tells onPostExecute whether the list needs
 * redrawing.
 */
final class RefreshAudioCacheTaskB extends AsyncTask {

    /**
     * A tag used for debug logging.
     */
    private static final String TAG = "RefreshAudioCacheTask";

    /**
     * The parent screen.
     */
    Radio69188 radio;

    @Override
    protected final void onCancelled() {
    }


    @Override
    protected final Object doInBackground(final Object[] args1) {

        // Perform work in background.
        boolean anythingChanged = false;
        // The playlist and the cache service must both be present. Otherwise the task reports no
        // change.
        if ((radio.playlist != null) && (radio.cacheService != null)) {

            // Get current cache prefs.
            boolean keepCache = CacheSettings.isCacheEnabled();
            boolean prefetch = CacheSettings.isPrefetchEnabled();

            // Audio service bound?
            if (radio.audioService != null) {

                // Check if the service plays this playlist and get its current item.
                boolean currentListIsPlaying = radio.playlist.isSamePlaylist(radio.audioService.getPlaylist());
                // When this playlist is not the one the service plays, AudioItem.empty() is
                // compared instead, so no item counts as the current track.
                AudioItem currentItem = currentListIsPlaying ? radio.audioService.getCurrentItem() : AudioItem.empty();

                // For each item in the playlist...
                final int size = radio.playlist.size();
                for (int index = 0; index < size; index++) {
                    // Cancellation is checked once per item, so a cancel stops the loop between
                    // items. Changes already stored stay in place.
                    if (isCancelled()) break;

                    // Get the item.
                    AudioItem item = radio.playlist.getItem(index);
                    if (item != null) {

                        // Get the track key.
                        final String key = item.getUri();

                        // Is this the current track?
                        boolean isCurrentTrack = item.isSameAs(currentItem);

                        // Is the item cached?
                        if (radio.cacheService.isCached(key)) {

                            // Yes. Get it from the cache service.
                            CacheItem cacheItem = radio.cacheService.getItem(key);
                            // A ready entry keeps its flag only when caching is enabled and
                            // isKeepCached agrees for the key. Otherwise it is marked not ready.
                            if (cacheItem.isReady()) {

                                // Keep the cache and is it cached?
                                if (keepCache && Radio69188.isKeepCached(radio, key)) {

                                    // Yes. Keep the cached item.
                                } else {

                                    // No. Set the ready flag to false.
                                    radio.cacheService.setReady(key, false);
                                    anythingChanged = true;
                                }
                            }

                            // Get the current state.
                            CacheState status = cacheItem.getState();

                            // Check current status.
                            if (prefetch && (status == CacheState.QUEUED)) {

                                // Only prefetch cacheable items.
                                if (item.isDownloadable()) {

                                    // Does it come from a network?
                                    if (!item.getTrackType().isLocal()) {

                                        // Add to the queue.
                                        radio.cacheService.download(item.getUri(), false, false);
                                    }
                                }
                            } else if ((status == CacheState.PLAYING) || (status == CacheState.STREAMING)) {

                                // Is the current list playing?
                                if (!currentListIsPlaying || !isCurrentTrack) {

                                    // No. Change back to stopped state.
                                    radio.cacheService.store(key, CacheState.STOPPED);
                                    // A PLAYING or STREAMING mark on any item other than the
                                    // service's current one is reset to STOPPED, so the mark
                                    // follows the track in play.
                                    anythingChanged = true;
                                }
                            }
                        }

                        // Is the current list playing and this is the track?
                        if (currentListIsPlaying && isCurrentTrack) {

                            // Yes. If it's playing, set to PLAYING state.
                            if (radio.audioService.isPlaying()) {
                                // STREAMING is stored only while isPlaying is true. A paused
                                // current track becomes PAUSED, and a stopped one is left
                                // unchanged.
                                if (radio.audioService.isStreaming()) {

                                    // Make it STREAMING.
                                    radio.cacheService.store(key, CacheState.STREAMING);
                                    anythingChanged = true;
                                } else {

                                    // Make it PLAYING.
                                    radio.cacheService.store(key, CacheState.PLAYING);
                                    anythingChanged = true;
                                }
                            } else if (radio.audioService.isPaused()) {

                                // Save the current state.
                                radio.cacheService.store(key, CacheState.PAUSED);
                                anythingChanged = true;
                            }
                        }
                    }
                }
            } else {

                // No audio service. Clear the ready flag on items that should not stay cached.
                final int size = radio.playlist.size();
                // Without a bound audio service the playback states are left untouched. Only the
                // ready flags are rechecked.
                for (int index = 0; index < size; index++) {
                    if (isCancelled()) break;

                    // Get the item.
                    AudioItem item = radio.playlist.getItem(index);
                    if (item != null) {

                        // Get the track key.
                        final String key = item.getUri();

                        // Is the item cached?
                        if (radio.cacheService.isCached(key)) {

                            // Yes. Get it from the cache service.
                            CacheItem cacheItem = radio.cacheService.getItem(key);
                            if (cacheItem.isReady()) {

                                // Keep the cache and is it cached?
                                if (keepCache && Radio69188.isKeepCached(radio, key)) {

                                    // Yes. Keep the cached item.
                                } else {

                                    // No. Set the ready flag to false.
                                    radio.cacheService.setReady(key, false);
                                    anythingChanged = true;
                                }
                            }
                        }
                    }
                }
            }
        } else {

            // Don't do anything.
            if (radio.playlist != null) {
                AudioCacheService service = radio.cacheService;
            }
        }

        // The value is boxed because AsyncTask is used raw here. onPostExecute casts it back to
        // Boolean.
        return new Boolean(anythingChanged);
    }

    @Override
    protected final void onPostExecute(final Object result) {

        // Work done.
        Boolean anythingChanged = (Boolean) result;

        // Update files in the list?
        if (!isCancelled() && anythingChanged) {

            // Refresh the view to show updated download icons.
            BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
            if (adapter != null) {
                // Only a finished, uncancelled run with a change refreshes the list. A null
                // adapter is skipped.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
