/*
 * When the dialog is cancelled while a track-info task exists, this cancels that task with
 * interruption allowed, then resets track-info state and closes both progress dialogs. With no
 * task it does nothing.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class CancelTaskOnCancelListener implements DialogInterface.OnCancelListener {
	final Radio24204 radio;

	CancelTaskOnCancelListener(Radio24204 radio) {
		this.radio = radio;
	}

	public final void onCancel(DialogInterface dialogInterface) {
		if (radio.trackInfoTask != null) {
			radio.trackInfoTask.cancel(true);
			Radio24204.resetTrackInfoState(radio);
			Radio24204.hideProgressDialog(radio);
			radio.removeDialog(3);
		}
	}
}
