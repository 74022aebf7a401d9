/*
 * Blinks the radio's position text: each run shows it when menuReady is true and hides it
 * otherwise, then flips that flag, so repeated posts alternate visibility.
 */
package com.mivorio.dev260045.app248543;

import android.view.View;

final class Radio24166BlinkRunnable implements Runnable {
	final Radio24166 radio;

	Radio24166BlinkRunnable(Radio24166 r0) {
		super();
		this.radio = r0;
	}

	@Override
	public final void run() {
		// While positionText is null nothing happens and menuReady keeps its value.
		if (this.radio.positionText != null) {
			if (this.radio.menuReady) {
				this.radio.positionText.setVisibility(View.VISIBLE);
			} else {
				this.radio.positionText.setVisibility(View.INVISIBLE);
			}
			// Toggle so the next run shows the opposite state
			this.radio.menuReady = !this.radio.menuReady;
		}
	}
}
