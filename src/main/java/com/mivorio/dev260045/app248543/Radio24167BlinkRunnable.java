/*
 * Blinks the radio's counter view: each run makes it visible when trackInfoRequested is true and
 * hides it otherwise, then flips that flag so the next run shows the opposite state.
 */
package com.mivorio.dev260045.app248543;

import android.view.View;

final class Radio24167BlinkRunnable implements Runnable {
	final Radio24167 radio;

	Radio24167BlinkRunnable(Radio24167 r0) {
		super();
		this.radio = r0;
	}

	@Override
	public final void run() {
		// While counterView is null nothing happens and trackInfoRequested keeps its value.
		if (this.radio.counterView != null) {
			if (this.radio.trackInfoRequested) {
				this.radio.counterView.setVisibility(View.VISIBLE);
			} else {
				this.radio.counterView.setVisibility(View.INVISIBLE);
			}
			// Toggle so the next run shows the opposite state
			this.radio.trackInfoRequested = !this.radio.trackInfoRequested;
		}
	}
}
