/*
 * Scrolls the given ScrollView vertically to radio.trackInfoScrollY, with x fixed at 0, reading
 * the offset when run rather than when built.
 */
package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

final class ScrollToPositionTask2 implements Runnable {
	final Radio40480 radio;
	final ScrollView scrollView;

	ScrollToPositionTask2(Radio40480 radio, ScrollView view) {
		this.radio = radio;
		this.scrollView = view;
	}

	public final void run() {
		scrollView.scrollTo(0, radio.trackInfoScrollY);
	}
}
