/*
 * On dialog cancel, calls cancel(true) on infoTask, resets the track-info dialog state, ends
 * loading and removes dialog 3; a null infoTask makes it a no-op.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class CancelTaskOnDismiss2 implements DialogInterface.OnCancelListener {
	final Radio40480 radio;

	CancelTaskOnDismiss2(Radio40480 radio) {
		this.radio = radio;
	}

	public final void onCancel(DialogInterface dialog) {
		if (radio.infoTask != null) {
			radio.infoTask.cancel(true);
			radio.resetTrackInfoDialog();
			radio.finishTrackInfoLoading();
			radio.removeDialog(3);
		}
	}
}
