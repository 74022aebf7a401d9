/*
 * Cancel handler for the progress dialog on Radio24229: it cancels any running track info task,
 * resets that activity's track info state and removes dialog 3.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class CancelTaskOnDismissAlt implements DialogInterface.OnCancelListener {
	// Instance reference
	final Radio24229 radio;

	// -------------------------------------------------------------------------
	// Constructor
	// -------------------------------------------------------------------------

	CancelTaskOnDismissAlt(final Radio24229 radio) {
		this.radio = radio;
	}

	// -------------------------------------------------------------------------
	// DialogInterface.OnCancelListener implementation
	// -------------------------------------------------------------------------

	@Override
	public final void onCancel(final DialogInterface dialog) {
		// When trackInfoTask is null the handler does nothing, not even removing the dialog.
		// Otherwise cancel is called with true, so a running task may be interrupted.
		if (radio.trackInfoTask != null) {
			radio.trackInfoTask.cancel(true);
			Radio24229.prepareTrackInfo(radio);
			Radio24229.resetTrackInfo(radio);

			// Dismiss the progress dialog
			radio.removeDialog(3);
		}
	}
}
