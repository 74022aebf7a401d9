/*
 * Reacts to source changes by making the source URI the current item's title in AudioService, or
 * the cache path when the URI is unusable. It then cancels pending work and schedules the next
 * load with a delay chosen by connectivity. A usable URI resets the retry count, while an unusable
 * one increments it. Loads stop being scheduled once the count reaches the limit for the current
 * connection state.
 */
package com.mivorio.dev260045.app248543;

final class CacheSourceListener implements SourceChangeListener {
    final AudioService service;

    CacheSourceListener(AudioService service) {
        this.service = service;
    }

    @Override
    public final void onSourceChanged(String sourceUri, String cachePath) {
        long connectedDelay;
        boolean connected = ConnectivityUtil.isConnected(this.service);
        long delay = connected ? AudioService.connectedDelay : AudioService.disconnectedDelay;
        // The base delay is at least 10 seconds, whichever field supplies it.
        if (delay < 10000) {
            delay = 10000;
        }
        // Null, empty and "unspecified" in any letter case all count as no source.
        if (sourceUri == null || "".equals(sourceUri) || "unspecified".equalsIgnoreCase(sourceUri)) {
            // No usable source: fall back to the cache path and retry later with a capped delay
            if (cachePath != null && !"".equals(cachePath) && !"unspecified".equalsIgnoreCase(cachePath)
                    && (this.service.currentItem == null || !cachePath.equals(this.service.currentItem.getTitle()))) {
                AudioService audioService = this.service;
                AudioItemBuilder audioItemBuilder = new AudioItemBuilder(this.service.currentItem);
                audioItemBuilder.title = cachePath;
                audioService.currentItem = audioItemBuilder.build();
                this.service.prepareSource(this.service.getSourceUri());
                this.service.notifyChanged();
            }
            this.service.retryCount = this.service.retryCount + 1;
            connectedDelay = connected ? AudioService.connectedMaxDelay : AudioService.disconnectedMaxDelay;
            // Caps the retry delay: a configured max of 90000 ms becomes 60000 ms, while 30000 ms
            // stays as is.
            if (connectedDelay > 60000) {
                connectedDelay = 60000;
            }
        } else {
            if (this.service.currentItem == null || !sourceUri.equals(this.service.currentItem.getTitle())) {
                AudioService audioService = this.service;
                AudioItemBuilder audioItemBuilder = new AudioItemBuilder(this.service.currentItem);
                audioItemBuilder.title = sourceUri;
                audioService.currentItem = audioItemBuilder.build();
                this.service.prepareSource(this.service.getSourceUri());
                this.service.notifyChanged();
            }
            AudioService.resetRetries(this.service);
            connectedDelay = delay;
        }
        this.service.cancelPending();
        int maxRetries = connected ? AudioService.connectedMaxRetries : AudioService.disconnectedMaxRetries;
        // Once retryCount reaches the limit for the current connection state, no load is
        // scheduled. onItemChanged still runs.
        if (this.service.retryCount < maxRetries && this.service.currentItem != null) {
            this.service.scheduleLoad(this.service.currentItem.getUri(), connectedDelay);
        }
        AudioService.onItemChanged(this.service);
    }
}
