/*
 * Button listener for Radio24229 dialogs that clears showingTrackInfo for any button, because
 * which is never read. The track info callbacks set the flag to true just before showDialog(2).
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class ClearBusyOnClickAlt implements DialogInterface.OnClickListener {
	// Instance reference
	final Radio24229 radio;

	// -------------------------------------------------------------------------
	// Constructor
	// -------------------------------------------------------------------------

	ClearBusyOnClickAlt(final Radio24229 radio) {
		this.radio = radio;
	}

	// -------------------------------------------------------------------------
	// DialogInterface.OnClickListener implementation
	// -------------------------------------------------------------------------

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		radio.showingTrackInfo = false;
	}
}
