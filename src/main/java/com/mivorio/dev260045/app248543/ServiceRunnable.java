/*
 * Runnable that calls refreshPosition on the AudioService it holds.
 */
package com.mivorio.dev260045.app248543;

final class ServiceRunnable implements Runnable {
    final AudioService service;

    ServiceRunnable(AudioService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        this.service.refreshPosition();
    }
}
