/*
 * Scrolls the held ScrollView to x 0 and y radio.trackInfoScrollY, reading that field at run time,
 * not at construction.
 */
package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

final class ScrollToPositionTaskAlt implements Runnable {
	final Radio40483 radio;
	final ScrollView scrollView;

	ScrollToPositionTaskAlt(Radio40483 radio, ScrollView view) {
		this.radio = radio;
		this.scrollView = view;
	}

	public final void run() {
		scrollView.scrollTo(0, radio.trackInfoScrollY);
	}
}
