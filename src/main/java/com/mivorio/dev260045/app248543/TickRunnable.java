package com.mivorio.dev260045.app248543;

import android.view.View;

final class TickRunnable implements Runnable {
    final Radio24174 radio;

    TickRunnable(Radio24174 radio) {
        this.radio = radio;
    }

    /**
     * Each run flips positionView between visible and invisible, so the position blinks while
     * paused. It does nothing without the view.
     */
    @Override
    public final void run() {
        if (radio.positionView != null) {
            radio.positionView.setVisibility(radio.positionVisible ? View.VISIBLE : View.INVISIBLE);
            radio.positionVisible = !radio.positionVisible;
        }
    }
}
