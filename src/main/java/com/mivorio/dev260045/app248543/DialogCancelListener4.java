/*
 * Cancelling the dialog clears the radio's showingTrackInfo flag and changes nothing else.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class DialogCancelListener4 implements DialogInterface.OnCancelListener {
	final Radio24204 radio;

	DialogCancelListener4(Radio24204 radio) {
		this.radio = radio;
	}

	public final void onCancel(DialogInterface dialogInterface) {
		radio.showingTrackInfo = false;
	}
}
