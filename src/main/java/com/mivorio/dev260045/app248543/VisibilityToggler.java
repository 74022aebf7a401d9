/*
 * Shows or hides positionText according to showPositionText, then inverts that flag, so each run
 * does the opposite of the one before. Nothing happens while positionText is null.
 */
package com.mivorio.dev260045.app248543;

import android.view.View;

final class VisibilityToggler implements Runnable {
    final Radio24209 radio;

    VisibilityToggler(Radio24209 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        boolean z = false;
        if (radio.positionText != null) {
            if (radio.showPositionText) {
                // INVISIBLE keeps the layout space.
                radio.positionText.setVisibility(View.VISIBLE);
            } else {
                radio.positionText.setVisibility(View.INVISIBLE);
            }
            // The flag is flipped inside the null check, so it changes only while the view exists.
            Radio24209 radio24209 = radio;
            if (!radio.showPositionText) {
                z = true;
            }
            radio24209.showPositionText = z;
        }
    }
}
