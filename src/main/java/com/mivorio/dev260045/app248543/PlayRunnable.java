/*
 * Defers a call to AudioService.play with the media id captured when the runnable is created.
 */
package com.mivorio.dev260045.app248543;

final class PlayRunnable implements Runnable {
    final AudioService service;
    final String mediaId;

    PlayRunnable(AudioService service, String mediaId) {
        this.service = service;
        this.mediaId = mediaId;
    }

    public final void run() {
        this.service.play(this.mediaId);
    }
}
