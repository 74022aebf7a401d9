/*
 * Scrolls the given view to x 0 and the screen's trackInfoScrollY, reading the offset when the
 * runnable runs rather than when it is built.
 */
package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

final class ScrollRestoreRunnable implements Runnable {
    final Radio40486 radio;
    final ScrollView scrollView;

    ScrollRestoreRunnable(Radio40486 radio, ScrollView scrollView) {
        this.radio = radio;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }

}
