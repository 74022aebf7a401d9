/*
 * Clears the radio's showingTrackInfo flag when the dialog it listens to is canceled, marking the
 * track info as no longer shown.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class Radio24166DialogCancelListener implements DialogInterface.OnCancelListener {
	final Radio24166 radio;

	Radio24166DialogCancelListener(Radio24166 r0) {
		super();
		this.radio = r0;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.radio.showingTrackInfo = false;
	}
}
