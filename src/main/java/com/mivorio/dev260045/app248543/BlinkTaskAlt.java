/*
 * Each run flips the position view between visible and invisible, using unusedFlag as the phase; a
 * null view leaves everything unchanged.
 */
package com.mivorio.dev260045.app248543;

import android.view.View;

final class BlinkTaskAlt implements Runnable {
	final Radio40483 radio;

	BlinkTaskAlt(Radio40483 radio) {
		this.radio = radio;
	}

	public final void run() {
		if (radio.positionView != null) {
			if (radio.unusedFlag) {
				radio.positionView.setVisibility(View.VISIBLE);
			} else {
				radio.positionView.setVisibility(View.INVISIBLE);
			}
			radio.unusedFlag = !radio.unusedFlag;
		}
	}
}
