/*
 * Each run flips the Radio24158 time view: a true fullscreenEnabled makes it visible, a false one
 * invisible, and the flag is then inverted; with no time view nothing changes.
 */
package com.mivorio.dev260045.app248543;

import android.view.View;

final class ToggleVisibility24158 implements Runnable {
    final Radio24158 radio;

    ToggleVisibility24158(Radio24158 radio) {
        this.radio = radio;
    }

    public final void run() {
        if (this.radio.timeView != null) {
            if (this.radio.fullscreenEnabled) {
                this.radio.timeView.setVisibility(View.VISIBLE);
            } else {
                this.radio.timeView.setVisibility(View.INVISIBLE);
            }
            this.radio.fullscreenEnabled = !this.radio.fullscreenEnabled;
        }
    }
}
