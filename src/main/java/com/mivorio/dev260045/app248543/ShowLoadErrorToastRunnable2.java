/*
 * Removes progress dialog 3 and shows a long toast that the last playlist could not be loaded.
 * Because of the toast, it must run on a Looper thread such as the UI thread.
 */
package com.mivorio.dev260045.app248543;

import android.widget.Toast;

final class ShowLoadErrorToastRunnable2 implements Runnable {
	// Instance reference
	final Radio24229 radio;

	// -------------------------------------------------------------------------
	// Constructor
	// -------------------------------------------------------------------------
	ShowLoadErrorToastRunnable2(final Radio24229 radio) {
		this.radio = radio;
	}

	// -------------------------------------------------------------------------
	// Runnable implementation
	// -------------------------------------------------------------------------

	@Override
	public final void run() {
		// Dismiss the progress dialog
		radio.removeDialog(3);

		// Show error
		Toast.makeText(radio, R.string.str_cannot_load_last_playlist,
				Toast.LENGTH_LONG).show();
	}
}
