/*
 * Any dialog button click, regardless of the which index, resets showingTrackInfo to false for
 * Radio40483.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class DialogClickListenerAlt2 implements DialogInterface.OnClickListener {
	final Radio40483 radio;

	DialogClickListenerAlt2(Radio40483 radio) {
		this.radio = radio;
	}

	public final void onClick(DialogInterface dialog, int which) {
		radio.showingTrackInfo = false;
	}
}
