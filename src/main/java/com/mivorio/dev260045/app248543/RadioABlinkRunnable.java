package com.mivorio.dev260045.app248543;

import android.view.View;

final class RadioABlinkRunnable	implements Runnable {
    RadioABlinkRunnable(Radio24194 radio) { this.radio = radio; }
    final Radio24194 radio;

    /**
     * Each run flips elapsedText between visible and invisible; nothing happens while the view is
     * null.
     */
    @Override public final void run() {
        if (this.radio.elapsedText != null) {
            if (this.radio.blinkOn) this.radio.elapsedText.setVisibility(View.VISIBLE);
            else this.radio.elapsedText.setVisibility(View.INVISIBLE);
            this.radio.blinkOn	= !this.radio.blinkOn;
        }
    }
}
