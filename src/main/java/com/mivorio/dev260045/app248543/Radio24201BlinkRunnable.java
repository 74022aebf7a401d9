/*
 * Each run toggles mPositionText between visible and invisible, using mAutoStart as the phase
 * flag, then flips that flag; a null view skips everything.
 */
package com.mivorio.dev260045.app248543;

import android.view.View;

final class Radio24201BlinkRunnable implements Runnable {

	final Radio24201 radio;

	Radio24201BlinkRunnable(Radio24201 radio) {
		this.radio = radio;
	}

	@Override
	public final void run() {
		if (radio.mPositionText != null) {
			if (radio.mAutoStart) {
				radio.mPositionText.setVisibility(View.VISIBLE);
			}
			else {
				radio.mPositionText.setVisibility(View.INVISIBLE);
			}
			radio.mAutoStart = !radio.mAutoStart;
		}
	}
}
