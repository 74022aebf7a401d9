/*
 * Scrolls the given view to x 0 and the activity's trackInfoScrollY, reading that offset when it
 * runs rather than when it is built.
 */
package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

final class RadioAScrollRunnable implements Runnable {
    RadioAScrollRunnable(Radio24194 radio, ScrollView scrollView) {
        this.radio	= radio;
        this.scrollView	= scrollView;
    }

    final Radio24194 radio;
    final ScrollView		scrollView;

    @Override public final void run() {
        this.scrollView.scrollTo(0, this.radio.trackInfoScrollY);
    }
}
