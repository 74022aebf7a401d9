/*
 * Relays each cache state change as a status broadcast from AudioCacheService and then to the
 * service's cacheListener if set, in that order.
 */
package com.mivorio.dev260045.app248543;

final class ServiceCacheListener implements CacheListener {
    final AudioCacheService service;

    ServiceCacheListener(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public final void onItemChanged(String url, CacheState state) {
        this.service.broadcastStatusChange(url, state);
        if (this.service.cacheListener != null) {
            this.service.cacheListener.onItemChanged(url, state);
        }
    }
}
