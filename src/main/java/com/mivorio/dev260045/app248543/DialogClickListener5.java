/*
 * Any button click on the dialog, whatever its which index, sets showingTrackInfo back to false.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class DialogClickListener5 implements DialogInterface.OnClickListener {
	final Radio40480 radio;

	DialogClickListener5(Radio40480 radio) {
		this.radio = radio;
	}

	public final void onClick(DialogInterface dialog, int which) {
		radio.showingTrackInfo = false;
	}
}
