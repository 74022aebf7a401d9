/*
 * Cancel handler for the progress dialog: it cancels any running track info task, resets the
 * activity's track info state and removes dialog 3.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class CancelTaskOnDismiss implements DialogInterface.OnCancelListener {
	// Instance reference
	final Radio24225 radio;

	// -------------------------------------------------------------------------
	// Constructor
	// -------------------------------------------------------------------------

	CancelTaskOnDismiss(final Radio24225 radio) {
		this.radio = radio;
	}

	// -------------------------------------------------------------------------
	// DialogInterface.OnCancelListener implementation
	// -------------------------------------------------------------------------

	@Override
	public final void onCancel(final DialogInterface dialog) {
		// With no task set, nothing is reset and the dialog is left alone. cancel receives true,
		// so a running task may be interrupted rather than left to finish.
		if (radio.trackInfoTask != null) {
			radio.trackInfoTask.cancel(true);
			Radio24225.prepareTrackInfo(radio);
			Radio24225.resetTrackInfo(radio);

			// Dismiss the progress dialog
			radio.removeDialog(3);
		}
	}
}
