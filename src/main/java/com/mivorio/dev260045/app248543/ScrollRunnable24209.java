/*
 * Runnable that scrolls the given ScrollView to the radio's saved scrollY, keeping x at 0.
 */
package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

final class ScrollRunnable24209 implements Runnable {
    final Radio24209 radio;
    final ScrollView view;

    ScrollRunnable24209(Radio24209 radio, ScrollView view) {
        this.radio = radio;
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.scrollTo(0, radio.scrollY);
    }
}
