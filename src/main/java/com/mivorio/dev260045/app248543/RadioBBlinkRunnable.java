package com.mivorio.dev260045.app248543;

import android.view.View;

final class RadioBBlinkRunnable	implements Runnable {
    RadioBBlinkRunnable(Radio24196 radio) { this.radio = radio; }
    final Radio24196 radio;

    /**
     * Each run flips timeView between visible and invisible; nothing happens while the view is
     * null.
     */
    @Override public final void run() {
        if (this.radio.timeView != null) {
            if (this.radio.unusedFlag) this.radio.timeView.setVisibility(View.VISIBLE);
            else this.radio.timeView.setVisibility(View.INVISIBLE);
            this.radio.unusedFlag	= !this.radio.unusedFlag;
        }
    }
}
