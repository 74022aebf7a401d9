/*
 * Each run applies the current blinkVisible value to the title view and then flips it, so
 * successive runs alternate between visible and invisible. Nothing happens while titleView is
 * null.
 */
package com.mivorio.dev260045.app248543;

import android.view.View;

/**
 * Runnable for a blinking view.
 */
final class BlinkVisibilityRunnable2 implements Runnable {
    final Radio24191 radio;

    BlinkVisibilityRunnable2(Radio24191 r) {
        radio = r;
    }

    @Override
    public final void run() {
        if (radio.titleView != null) {
            if (radio.blinkVisible) {
                radio.titleView.setVisibility(View.VISIBLE);
            } else {
                radio.titleView.setVisibility(View.INVISIBLE);
            }
            radio.blinkVisible = !radio.blinkVisible;
        }
    }
}
