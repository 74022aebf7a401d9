/*
 * Shows or hides positionView according to autoPlayPending, then inverts that flag, so each run
 * does the opposite of the one before. Nothing happens while positionView is null.
 */
package com.mivorio.dev260045.app248543;

import android.view.View;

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
                // INVISIBLE keeps the layout space.
                radio.positionView.setVisibility(View.VISIBLE);
            } else {
                radio.positionView.setVisibility(View.INVISIBLE);
            }
            // The flag is flipped inside the null check, so it changes only while the view exists.
            Radio24212 radio24212 = radio;
            if (!radio.autoPlayPending) {
                z = true;
            }
            radio24212.autoPlayPending = z;
        }
    }
}
