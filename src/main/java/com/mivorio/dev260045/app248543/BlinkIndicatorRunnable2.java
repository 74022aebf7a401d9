/*
 * Each run toggles the counter view between visible and invisible, using trackInfoRequested as the
 * phase flag and flipping it afterwards; nothing happens while counterView is null.
 */
package com.mivorio.dev260045.app248543;

import android.view.View;

class BlinkIndicatorRunnable2 implements Runnable {
    final Radio40479 radio;
    BlinkIndicatorRunnable2(Radio40479 radio) {
        this.radio = radio;
    }

    @Override
    public void run() {
        if (radio.counterView != null) {
            if (radio.trackInfoRequested) {
                radio.counterView.setVisibility(View.VISIBLE);
            } else {
                radio.counterView.setVisibility(View.INVISIBLE);
            }
            radio.trackInfoRequested = !radio.trackInfoRequested;
        }
    }
}
