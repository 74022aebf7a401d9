/*
 * Forwards cache state changes to the service reached through the receiver: first as a status
 * broadcast, then to the service's own cacheListener when one is set.
 */
package com.mivorio.dev260045.app248543;

final class ReceiverCacheListener implements CacheListener {
    final AudioCacheLoaderReceiver receiver;

    ReceiverCacheListener(AudioCacheLoaderReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onItemChanged(String url, CacheState state) {
        this.receiver.service.broadcastStatusChange(url, state);
        if (this.receiver.service.cacheListener != null) {
            this.receiver.service.cacheListener.onItemChanged(url, state);
        }
    }
}
