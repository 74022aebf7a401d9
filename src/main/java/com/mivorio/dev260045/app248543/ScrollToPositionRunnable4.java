/*
 * Scrolls the track info scroll view back to the vertical offset saved in trackInfoScrollY, with
 * the horizontal offset fixed at 0. The field is read when the runnable runs, not when it is
 * built.
 */
package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

final class ScrollToPositionRunnable4 implements Runnable {
	// Instance references
	final ScrollView scrollView;
	final Radio24225 radio;

	// -------------------------------------------------------------------------
	// Constructor
	// -------------------------------------------------------------------------

	ScrollToPositionRunnable4(final Radio24225 radio,
			final ScrollView scrollView) {
		this.radio = radio;
		this.scrollView = scrollView;
	}

	// -------------------------------------------------------------------------
	// Runnable implementation
	// -------------------------------------------------------------------------

	@Override
	public final void run() {
		scrollView.scrollTo(0, radio.trackInfoScrollY);
	}
}
