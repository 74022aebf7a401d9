package com.mivorio.dev260045.app248543;

import android.view.View;

/**
 * Each run flips elapsedText between visible and invisible; it does nothing while that view is
 * null.
 */
final class Radio24199BlinkRunnable implements Runnable {

	final Radio24199 radio;

	Radio24199BlinkRunnable(Radio24199 radio) {
		this.radio = radio;
	}

	@Override
	public final void run() {
		if (radio.elapsedText != null) {
			if (radio.elapsedVisible) {
				radio.elapsedText.setVisibility(View.VISIBLE);
			}
			else {
				radio.elapsedText.setVisibility(View.INVISIBLE);
			}
			radio.elapsedVisible = !radio.elapsedVisible;
		}
	}
}
