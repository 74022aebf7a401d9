/*
 * Runnable that calls refresh and then refreshPosition on its AudioService each time it runs.
 */
package com.mivorio.dev260045.app248543;

final class PlayerRefreshTask
    implements Runnable {

    @Override
    public void run() {
        owner.refresh();
        owner.refreshPosition();
    }

    final AudioService owner;

    PlayerRefreshTask(AudioService service) {
        owner = service;
    }
}
