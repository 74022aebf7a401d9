/*
 * Each run flips the counter view between visible and invisible, so posting it repeatedly makes
 * the counter blink.
 */
package com.mivorio.dev260045.app248543;

import android.view.View;

final class BlinkIndicatorRunnable implements Runnable {
	// Instance reference
	final Radio24229 radio;

	// -------------------------------------------------------------------------
	// Constructor
	// -------------------------------------------------------------------------

	BlinkIndicatorRunnable(final Radio24229 radio) {
		this.radio = radio;
	}

	// -------------------------------------------------------------------------
	// Runnable implementation
	// -------------------------------------------------------------------------

	@Override
	public final void run() {
		if (radio.counterView != null) {
			if (radio.pendingStop) {
				radio.counterView.setVisibility(View.VISIBLE);
			} else {
				radio.counterView.setVisibility(View.INVISIBLE);
			}
			// pendingStop serves as the blink phase: when true this run shows the view, and the
			// toggle makes the next run hide it. Nothing changes while counterView is null.
			radio.pendingStop = !radio.pendingStop;
		}
	}
}
