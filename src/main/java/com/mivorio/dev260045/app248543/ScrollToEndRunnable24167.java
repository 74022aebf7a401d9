/*
 * Scrolls the given view vertically to radio.trackInfoScrollY, read when run rather than when
 * built, with the horizontal offset fixed at 0.
 */
package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

final class ScrollToEndRunnable24167 implements Runnable {
    final Radio24167 radio;
    final ScrollView scrollView;

    ScrollToEndRunnable24167(Radio24167 radio, ScrollView scrollView) {
        this.radio = radio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
