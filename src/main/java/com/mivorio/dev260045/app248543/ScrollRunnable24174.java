/*
 * Posted together with a ScrollView, it scrolls that view to the vertical offset in
 * radio.trackInfoScrollY as read when it runs.
 */
package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

final class ScrollRunnable24174 implements Runnable {
    final Radio24174 radio;
    final ScrollView scrollView;

    ScrollRunnable24174(Radio24174 radio, ScrollView scrollView) {
        this.radio = radio;
        this.scrollView = scrollView;
    }

    /**
     * Restores the saved vertical offset; x is always 0.
     */
    @Override
    public final void run() {
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
