/*
 * When the dialog is cancelled and a track-info task exists, that task is cancelled with
 * interruption, track info and status are reset, and dialog 3 is removed.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class Radio24196CancelListener implements DialogInterface.OnCancelListener {

	final Radio24196 radio;

	Radio24196CancelListener(Radio24196 radio) {
		this.radio = radio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (radio.trackInfoTask != null) {
			radio.trackInfoTask.cancel(true);
			Radio24196.resetTrackInfo(radio);
			Radio24196.hideStatus(radio);
			radio.removeDialog(3);
		}
	}
}
