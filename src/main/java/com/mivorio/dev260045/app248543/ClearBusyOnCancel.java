/*
 * Dialog cancel listener whose only effect is to clear the activity's showingTrackInfo flag. This
 * is the same flag the track info callbacks set to true just before they show dialog 2.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class ClearBusyOnCancel implements DialogInterface.OnCancelListener {
	// Instance reference
	final Radio24225 radio;

	// -------------------------------------------------------------------------
	// Constructor
	// -------------------------------------------------------------------------

	ClearBusyOnCancel(final Radio24225 radio) {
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
