package com.mivorio.dev260045.app248543;

/**
 * Each run applies autoPlayPending to positionView, then inverts the flag, so runs alternate.
 */
final class VisibilityToggler2 implements Runnable {
    final Radio24212 radio;

    VisibilityToggler2(Radio24212 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        boolean z = false;
        if (radio.positionView != null) {
            if (radio.autoPlayPending) {
                // 0 is VISIBLE; 4 is INVISIBLE, which keeps the layout space.
                radio.positionView.setVisibility(0);
            } else {
                radio.positionView.setVisibility(4);
            }
            Radio24212 radio24212 = radio;
            if (!radio.autoPlayPending) {
                z = true;
            }
            radio24212.autoPlayPending = z;
        }
    }
}
