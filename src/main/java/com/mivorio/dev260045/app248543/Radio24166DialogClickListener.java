/*
 * Clears the radio's showingTrackInfo flag when any button of its dialog is clicked, whatever the
 * which value is.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class Radio24166DialogClickListener implements DialogInterface.OnClickListener {
	final Radio24166 radio;

	Radio24166DialogClickListener(Radio24166 r0) {
		super();
		this.radio = r0;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.radio.showingTrackInfo = false;
	}
}
