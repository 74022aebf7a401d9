/*
 * Scrolls the held ScrollView to x 0 and the radio's trackInfoScrollY, read when the runnable runs
 * rather than when it is built.
 */
package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

class ScrollToPositionRunnableB implements Runnable {
    final Radio40479 radio;
    final ScrollView view;
    ScrollToPositionRunnableB(Radio40479 radio, ScrollView view) {
        this.radio = radio;
        this.view = view;
    }

    @Override
    public void run() {
        view.scrollTo(0, radio.trackInfoScrollY);
    }
}
