/*
 * When hasPendingAction is true the counter view is shown, otherwise hidden, and the flag is then
 * inverted, so successive runs alternate. A null counterView leaves the flag unchanged.
 */
package com.mivorio.dev260045.app248543;

import android.view.View;

final class BlinkRunnableAlt implements Runnable {
    final Radio61137 radio;

    BlinkRunnableAlt(Radio61137 radio) {
        this.radio = radio;
    }

    @Override
    public void run() {
        if (radio.counterView != null) {
            if (radio.hasPendingAction) {
                radio.counterView.setVisibility(View.VISIBLE);
            } else {
                radio.counterView.setVisibility(View.INVISIBLE);
            }
            radio.hasPendingAction = !radio.hasPendingAction; // Invert the flag
        }
    }

}
