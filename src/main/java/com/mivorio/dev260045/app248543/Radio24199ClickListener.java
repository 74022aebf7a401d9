/*
 * Holds the radio so that a dialog button press can reset its shared showingTrackInfo flag, which
 * the track-info listeners set to true before showing dialog 2.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

/**
 * Any button, whatever which is, clears showingTrackInfo.
 */
final class Radio24199ClickListener implements DialogInterface.OnClickListener {

	final Radio24199 radio;

	Radio24199ClickListener(Radio24199 radio) {
		this.radio = radio;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		radio.showingTrackInfo = false;
	}
}
