/*
 * Clears showingTrackInfo when the dialog is cancelled, undoing the true value set just before
 * dialog 2 is shown.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class DialogCancelListener6 implements DialogInterface.OnCancelListener {
	final Radio40480 radio;

	DialogCancelListener6(Radio40480 radio) {
		this.radio = radio;
	}

	public final void onCancel(DialogInterface dialog) {
		radio.showingTrackInfo = false;
	}
}
