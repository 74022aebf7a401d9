/*
 * Handles the result of deleting a cached item for AudioCacheService.
 */
package com.mivorio.dev260045.app248543;

final class LoaderCallback implements DeleteListener {
    final AudioCacheService service;
    final String key;
    final String url;

    LoaderCallback(AudioCacheService service, String key, String url) {
        this.service = service;
        this.key = key;
        this.url = url;
    }

    @Override
    public final void onDeleted(boolean success) {
        // On success the entry is marked not ready and stored back as READY before the deletion is
        // broadcast; on failure only an error message naming the url is broadcast.
        if (success) {
            this.service.cache.setReady(this.key, false);
            this.service.cache.store(this.key, CacheState.READY);
            this.service.broadcastDeleted(this.key, this.url);
            return;
        }
        this.service.broadcastErrorMessage(this.key, this.service.getString(R.string.cache_delete_error, new Object[]{this.url}));
    }
}
