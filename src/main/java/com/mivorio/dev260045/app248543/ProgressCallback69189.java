package com.mivorio.dev260045.app248543;

import android.view.View;

final class ProgressCallback69189 implements Runnable {
    final Radio69189 radio;

    ProgressCallback69189(Radio69189 radio) {
        this.radio = radio;
    }

    /**
     * Each run flips timeView between visible and invisible, so posting it repeatedly makes the
     * view blink while paused. Without the view it does nothing.
     */
    @Override
    public final void run() {
        if (radio.timeView != null) {
            if (radio.timeVisible) {
                radio.timeView.setVisibility(View.VISIBLE);
            } else {
                radio.timeView.setVisibility(View.INVISIBLE);
            }
            radio.timeVisible = !radio.timeVisible;
        }
    }
}
