/*
 * Dialog cancel listener for Radio24229 that only clears showingTrackInfo. The track info
 * callbacks raise this flag right before calling showDialog(2), so cancelling undoes that mark.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class ClearBusyOnCancelAlt implements DialogInterface.OnCancelListener {
	// Instance reference
	final Radio24229 radio;

	// -------------------------------------------------------------------------
	// Constructor
	// -------------------------------------------------------------------------

	ClearBusyOnCancelAlt(final Radio24229 radio) {
		this.radio = radio;
	}

	// -------------------------------------------------------------------------
	// DialogInterface.OnCancelListener implementation
	// -------------------------------------------------------------------------

	@Override
	public final void onCancel(final DialogInterface dialog) {
		radio.showingTrackInfo = false;
	}
}
