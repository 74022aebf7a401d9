package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

/**
 * When the progress dialog is cancelled, stops Radio24201's running info task with cancel(true),
 * resets the scroll offset, clears the info and removes dialog 3; with no task it does nothing.
 */
final class Radio24201ProgressCancelListener implements DialogInterface.OnCancelListener {
	final Radio24201 radio;

	Radio24201ProgressCancelListener(Radio24201 radio) {
		this.radio = radio;
	}

	public final void onCancel(DialogInterface dialog) {
		if (this.radio.mInfoTask == null)
			return;
		this.radio.mInfoTask.cancel(true);
		this.radio.resetTrackInfoScrollY();
		this.radio.clearTrackInfo();
		this.radio.removeDialog(3);
	}
}
