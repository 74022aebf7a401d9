package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

/**
 * Restores the vertical offset kept in trackInfoScrollY; the horizontal offset is always reset to 0.
 */
final class Radio24196ScrollRunnable implements Runnable {

	final Radio24196 radio;
	final ScrollView scrollView;

	Radio24196ScrollRunnable(Radio24196 radio, ScrollView scrollView) {
		this.radio = radio;
		this.scrollView = scrollView;
	}

	@Override
	public final void run() {
		scrollView.scrollTo(0, radio.trackInfoScrollY);
	}
}
