/*
 * Removes dialog 3 and shows a long toast saying the last playlist could not be loaded. Toasts
 * need the UI thread, hence a Runnable.
 */
package com.mivorio.dev260045.app248543;

import android.widget.Toast;

final class DismissDialogToastRunnable2 implements Runnable {
	final Radio24204 radio;

	DismissDialogToastRunnable2(Radio24204 radio) {
		this.radio = radio;
	}

	public final void run() {
		radio.removeDialog(3);
		Toast.makeText(radio, R.string.str_cannot_load_last_playlist, Toast.LENGTH_LONG).show();
	}
}
