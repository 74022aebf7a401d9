/*
 * Removes dialog 3 from Radio24201 and shows a long toast saying the last playlist could not be
 * loaded.
 */
package com.mivorio.dev260045.app248543;

import android.widget.Toast;

final class NullItemRunnable implements Runnable {
	final Radio24201 radio;

	NullItemRunnable(Radio24201 radio) {
		this.radio = radio;
	}

	public final void run() {
		this.radio.removeDialog(3);
		Toast.makeText(this.radio, R.string.str_cannot_load_last_playlist, Toast.LENGTH_LONG).show();
	}
}
