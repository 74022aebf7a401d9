/*
 * Posted runnable that drops dialog 3 and shows a long toast with the TrackInfoError string on the
 * radio.
 */
package com.mivorio.dev260045.app248543;

import android.widget.Toast;

final class Radio24199ErrorToastRunnable implements Runnable {

	final Radio24199 radio;

	Radio24199ErrorToastRunnable(Radio24199 radio) {
		this.radio = radio;
	}

	@Override
	public final void run() {
		radio.removeDialog(3);
		Toast.makeText(radio, R.string.TrackInfoError, Toast.LENGTH_LONG).show();
	}
}
