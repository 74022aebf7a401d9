/*
 * Scrolls the given ScrollView to horizontal 0 and to the vertical offset in
 * radio.trackInfoScrollY. The offset is read when run() executes, not when the runnable is built,
 * so a later change is picked up.
 */
package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

final class ScrollToPositionRunnable6 implements Runnable {
    final Radio61137 radio;
    final ScrollView scrollView;

    ScrollToPositionRunnable6(Radio61137 radio, ScrollView scrollView) {
    	this.radio = radio;
    	this.scrollView = scrollView;
    }

    @Override
    public final void run() {
    	this.scrollView.scrollTo(0, this.radio.trackInfoScrollY);
    }
}
