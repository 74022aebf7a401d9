/*
 * Each run flips the position label between visible and invisible, using trackInfoEnabled as the
 * state to apply next and then inverting it. A null label makes the run do nothing.
 */
package com.mivorio.dev260045.app248543;

import android.view.View;

final class BlinkRunnable3 implements Runnable {
	final Radio24204 radio;

	BlinkRunnable3(Radio24204 radio) {
		this.radio = radio;
	}

	public final void run() {
		if (radio.positionLabel != null) {
			if (radio.trackInfoEnabled) {
				radio.positionLabel.setVisibility(View.VISIBLE);
			} else {
				radio.positionLabel.setVisibility(View.INVISIBLE);
			}
			radio.trackInfoEnabled = !radio.trackInfoEnabled;
		}
	}
}
