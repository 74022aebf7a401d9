/*
 * Restores the ScrollView's vertical offset to Radio24158.trackInfoScrollY, read at run time so
 * later updates apply; the horizontal offset is always 0.
 */
package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

final class ScrollToPosition24158 implements Runnable {
    final Radio24158 radio;
    final ScrollView view;

    ScrollToPosition24158(Radio24158 radio, ScrollView view) {
        this.radio = radio;
        this.view = view;
    }

    public final void run() {
        this.view.scrollTo(0, this.radio.trackInfoScrollY);
    }
}
