/*
 * Clears Radio61140's showingTrackInfo flag when the track info dialog is cancelled, undoing what
 * the info callbacks set before showing it.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class Radio61140DialogCancelListener implements DialogInterface.OnCancelListener {

	Radio61140DialogCancelListener(Radio61140 r) {
		radio = r;
	}
	final Radio61140 radio;
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		radio.showingTrackInfo = false;
	}

}
