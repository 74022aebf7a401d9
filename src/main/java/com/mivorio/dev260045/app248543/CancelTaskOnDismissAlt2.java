/*
 * On dialog cancel, calls cancel(true) on trackInfoLoader, resets the track-info scroll, ends
 * loading and removes dialog 3; a null trackInfoLoader makes it a no-op.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class CancelTaskOnDismissAlt2 implements DialogInterface.OnCancelListener {
	final Radio40483 radio;

	CancelTaskOnDismissAlt2(Radio40483 radio) {
		this.radio = radio;
	}

	public final void onCancel(DialogInterface dialog) {
		if (radio.trackInfoLoader != null) {
			radio.trackInfoLoader.cancel(true);
			Radio40483.resetTrackInfoScroll(radio);
			radio.finishTrackInfoLoading();
			radio.removeDialog(3);
		}
	}
}
