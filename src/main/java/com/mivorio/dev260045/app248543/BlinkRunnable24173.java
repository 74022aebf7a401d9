/*
 * Toggles the position label between visible and invisible on each run, using radio.autoStart as
 * the phase flag. It does not repost itself, so every blink step needs its own post.
 */
package com.mivorio.dev260045.app248543;

import android.view.View;

final class BlinkRunnable24173 implements Runnable {
    final Radio24173 radio;

    BlinkRunnable24173(Radio24173 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        if (radio.positionLabel != null) {
            if (radio.autoStart) {
                radio.positionLabel.setVisibility(View.VISIBLE);
            } else {
                radio.positionLabel.setVisibility(View.INVISIBLE);
            }
            radio.autoStart = !radio.autoStart;
        }
    }
}
