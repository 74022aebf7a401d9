package com.mivorio.dev260045.app248543;

/**
 * Each run applies showPositionText to positionText, then inverts the flag, so runs alternate.
 */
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
                // 0 is VISIBLE; 4 is INVISIBLE, which keeps the layout space.
                radio.positionText.setVisibility(0);
            } else {
                radio.positionText.setVisibility(4);
            }
            Radio24209 radio24209 = radio;
            if (!radio.showPositionText) {
                z = true;
            }
            radio24209.showPositionText = z;
        }
    }
}
