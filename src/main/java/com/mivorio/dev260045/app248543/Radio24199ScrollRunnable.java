package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

/**
 * Restores the offset kept in trackInfoScrollY; the horizontal offset is always 0.
 */
final class Radio24199ScrollRunnable implements Runnable {

	final Radio24199 radio;
	final ScrollView scrollView;

	Radio24199ScrollRunnable(Radio24199 radio, ScrollView scrollView) {
		this.radio = radio;
		this.scrollView = scrollView;
	}

	@Override
	public final void run() {
		scrollView.scrollTo(0, radio.trackInfoScrollY);
	}
}
