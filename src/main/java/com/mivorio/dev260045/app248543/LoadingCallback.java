/*
 * Each run flips the counter view between visible and invisible, giving a blink when it is posted
 * repeatedly; nothing happens while the view is null.
 */
package com.mivorio.dev260045.app248543;

import android.view.View;

final class LoadingCallback implements Runnable {
	final Radio61138 radio;

	LoadingCallback(Radio61138 r) {
		radio = r;
	}

	public final void run() {
		if (radio.counterView != null) {
			if (radio.blinkVisible) {
				radio.counterView.setVisibility(View.VISIBLE);
			} else {
				radio.counterView.setVisibility(View.INVISIBLE);
			}

			radio.blinkVisible = !radio.blinkVisible;
		}
	}
}
