/*
 * Removes dialog 3 on Radio40483, then shows a long toast with the cannot-load-last-playlist
 * message.
 */
package com.mivorio.dev260045.app248543;

import android.widget.Toast;

final class ErrorToastTaskAlt implements Runnable {
	final Radio40483 radio;

	ErrorToastTaskAlt(Radio40483 radio) {
		this.radio = radio;
	}

	public final void run() {
		radio.removeDialog(3);
		Toast.makeText(radio, R.string.str_cannot_load_last_playlist, Toast.LENGTH_LONG).show();
	}
}
