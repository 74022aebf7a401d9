/*
 * Each run flips the position view between visible and hidden, so repeated posting makes it blink;
 * hasPendingUpdate holds the phase.
 */
package com.mivorio.dev260045.app248543;

import android.view.View;

final class BlinkTask2 implements Runnable {
	final Radio40480 radio;

	BlinkTask2(Radio40480 radio) {
		this.radio = radio;
	}

	public final void run() {
		if (radio.positionView != null) {
			if (radio.hasPendingUpdate) {
				// INVISIBLE keeps the layout space.
				radio.positionView.setVisibility(View.VISIBLE);
			} else {
				radio.positionView.setVisibility(View.INVISIBLE);
			}
			radio.hasPendingUpdate = !radio.hasPendingUpdate;
		}
	}
}
