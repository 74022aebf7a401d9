/*
 * Scrolls the given ScrollView vertically to trackInfoScrollY as it stands when run, with the
 * horizontal offset fixed at 0.
 */
package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

/**
 * Runnable to scroll a ScrollView.
 */
final class ScrollToPositionAlt implements Runnable {
    final ScrollView scrollView;
    final Radio24191 radio;

    ScrollToPositionAlt(Radio24191 r, ScrollView sv) {
        radio = r;
        scrollView = sv;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
