/*
 * Scrolls the given view to x 0 and Radio24201's saved mTrackInfoScrollY, read when the runnable
 * runs, not when it is built.
 */
package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

final class ScrollRunnable2 implements Runnable {
	final Radio24201 radio;
	final ScrollView scrollView;

	ScrollRunnable2(Radio24201 radio, ScrollView scrollView) {
		this.radio = radio;
		this.scrollView = scrollView;
	}

	public final void run() {
		this.scrollView.scrollTo(0, this.radio.mTrackInfoScrollY);
	}
}
