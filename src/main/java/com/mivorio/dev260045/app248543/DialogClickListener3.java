/*
 * A click on any dialog button, whatever its index, clears the radio's showingTrackInfo flag.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class DialogClickListener3 implements DialogInterface.OnClickListener {
	final Radio24204 radio;

	DialogClickListener3(Radio24204 radio) {
		this.radio = radio;
	}

	public final void onClick(DialogInterface dialogInterface, int i) {
		radio.showingTrackInfo = false;
	}
}
