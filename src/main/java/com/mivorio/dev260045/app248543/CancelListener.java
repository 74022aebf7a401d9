/*
 * Clears Radio24201's mShowingTrackInfo flag when the dialog this listener is attached to is
 * cancelled.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
	final Radio24201 radio;

	CancelListener(Radio24201 radio) {
		this.radio = radio;
	}

	public final void onCancel(DialogInterface dialog) {
		this.radio.mShowingTrackInfo = false;
	}
}
