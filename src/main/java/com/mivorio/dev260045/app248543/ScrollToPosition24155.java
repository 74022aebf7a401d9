/*
 * Scrolls the given ScrollView to the Radio24155's trackScrollY, read when the runnable runs
 * rather than when it is built, with x kept at 0.
 */
package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

final class ScrollToPosition24155 implements Runnable {
    final Radio24155 radio;
    final ScrollView view;

    ScrollToPosition24155(Radio24155 radio, ScrollView view) {
        this.radio = radio;
        this.view = view;
    }

    public final void run() {
        this.view.scrollTo(0, this.radio.trackScrollY);
    }
}
