/*
 * Scrolls the given ScrollView to the radio's trackInfoScrollY offset with x fixed at 0, reading
 * the offset when it runs rather than when it is built.
 */
package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

final class Radio24166ScrollRunnable implements Runnable {
	final Radio24166 radio;

	final ScrollView scrollView;

	Radio24166ScrollRunnable(Radio24166 r0, ScrollView scrollView1) {
		super();
		this.radio = r0;
		this.scrollView = scrollView1;
	}

	@Override
	public final void run() {
		this.scrollView.scrollTo(0, this.radio.trackInfoScrollY);
	}
}
