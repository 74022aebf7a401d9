package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

/**
 * Cancelling the dialog clears showingTrackInfo, as a button click does.
 */
final class Radio24199CancelListener implements DialogInterface.OnCancelListener {

	final Radio24199 radio;

	Radio24199CancelListener(Radio24199 radio) {
		this.radio = radio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		radio.showingTrackInfo = false;
	}
}
