/*
 * Scrolls the given ScrollView to x 0 and Radio24177's trackInfoScrollY, which is read when the
 * task runs rather than when it is built.
 */
package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

final class ScrollToPositionTask24177
    implements Runnable {

    @Override
    public void run() {
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }

    final Radio24177 radio;
    final ScrollView scrollView;

    ScrollToPositionTask24177(Radio24177 radio1, ScrollView scrollview) {
        radio = radio1;
        scrollView = scrollview;
    }
}
