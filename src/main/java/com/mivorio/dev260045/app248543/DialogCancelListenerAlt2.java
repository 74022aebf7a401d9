/*
 * Resets showingTrackInfo to false on dialog cancel; the track-info callbacks set it true right
 * before showing dialog 2.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class DialogCancelListenerAlt2 implements DialogInterface.OnCancelListener {
	final Radio40483 radio;

	DialogCancelListenerAlt2(Radio40483 radio) {
		this.radio = radio;
	}

	public final void onCancel(DialogInterface dialog) {
		radio.showingTrackInfo = false;
	}
}
