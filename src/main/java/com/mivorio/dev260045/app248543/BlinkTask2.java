package com.mivorio.dev260045.app248543;

final class BlinkTask2 implements Runnable {
	final Radio40480 radio;

	BlinkTask2(Radio40480 radio) {
		this.radio = radio;
	}

	/**
	 * Each run flips positionView between shown and hidden, so repeated runs make it blink.
	 */
	public final void run() {
		if (radio.positionView != null) {
			if (radio.hasPendingUpdate) {
				// 0 is View.VISIBLE; 4 is View.INVISIBLE, which keeps the layout space.
				radio.positionView.setVisibility(0);
			} else {
				radio.positionView.setVisibility(4);
			}
			radio.hasPendingUpdate = !radio.hasPendingUpdate;
		}
	}
}
