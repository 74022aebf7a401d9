/*
 * Toggles the playback counter between visible and invisible on each run, so posting it repeatedly
 * makes the counter blink.
 */
package com.mivorio.dev260045.app248543;

import android.view.View;

final class CounterBlinkTask implements Runnable {

	CounterBlinkTask(Radio61140 r) {
		radio = r;
	}
	final Radio61140 radio;
	
	@Override
	public final void run() {
		if (radio.counterView != null) {
			
			// The flag gives the state to show now and is then flipped. With no counter view, the
			// flag is left unchanged.
			if (radio.blinkVisible) {
				radio.counterView.setVisibility(View.VISIBLE);
			} else {
				radio.counterView.setVisibility(View.INVISIBLE);	
			}
			radio.blinkVisible = !radio.blinkVisible;			
		}
	}

}
