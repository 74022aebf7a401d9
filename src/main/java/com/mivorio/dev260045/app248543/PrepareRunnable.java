/*
 * Defers a call to AudioService.prepare with the media id captured when the runnable is created.
 */
package com.mivorio.dev260045.app248543;

final class PrepareRunnable implements Runnable {
    final AudioService service;
    final String mediaId;

    PrepareRunnable(AudioService service, String mediaId) {
        this.service = service;
        this.mediaId = mediaId;
    }

    public final void run() {
        this.service.prepare(this.mediaId);
    }
}
