/*
 * Scrolls the given view to the vertical offset saved in trackInfoScrollY, with the horizontal
 * offset kept at 0.
 */
package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

final class ScrollToBottomRunnable2 implements Runnable {
	final ScrollView scrollView;
	final Radio24204 radio;

	ScrollToBottomRunnable2(Radio24204 radio, ScrollView scrollView) {
		this.radio = radio;
		this.scrollView = scrollView;
	}

	public final void run() {
		scrollView.scrollTo(0, radio.trackInfoScrollY);
	}
}
