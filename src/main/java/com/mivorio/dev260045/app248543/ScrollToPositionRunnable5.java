/*
 * Scrolls the held ScrollView to x 0 and the radio's scrollY, read when the runnable runs rather
 * than when it is built.
 */
package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

class ScrollToPositionRunnable5 implements Runnable {
    final Radio40477 radio;
    final ScrollView view;
    ScrollToPositionRunnable5(Radio40477 radio, ScrollView view) {
        this.radio = radio;
        this.view = view;
    }

    @Override
    public void run() {
        view.scrollTo(0, radio.scrollY);
    }
}
