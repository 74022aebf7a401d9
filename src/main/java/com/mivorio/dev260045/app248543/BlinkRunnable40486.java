/*
 * Each run flips counterView between visible and invisible, using pendingFlagH to decide the state
 * to show next, so repeated runs make the view blink; a null view skips the run.
 */
package com.mivorio.dev260045.app248543;

import android.view.View;

final class BlinkRunnable40486 implements Runnable {
    final Radio40486 radio;

    BlinkRunnable40486(Radio40486 radio) {
        this.radio = radio;
    }

    @Override
    public void run() {
        if (radio.counterView != null) {
            if (radio.pendingFlagH) {
                radio.counterView.setVisibility(View.VISIBLE);
            } else {
                radio.counterView.setVisibility(View.INVISIBLE);
            }
            radio.pendingFlagH = !radio.pendingFlagH; // Invert the flag
        }
    }

}
