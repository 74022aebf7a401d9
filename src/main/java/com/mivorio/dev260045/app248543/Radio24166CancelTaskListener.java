/*
 * On dialog cancel, stops any running track-info loader task, then resets and clears the
 * track-info state and removes dialog 3.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class Radio24166CancelTaskListener implements DialogInterface.OnCancelListener {
	final Radio24166 radio;

	Radio24166CancelTaskListener(Radio24166 r0) {
		super();
		this.radio = r0;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// With no loader task, canceling leaves the fields and dialog 3 untouched.
		if (this.radio.infoLoaderTask != null) {
			this.radio.infoLoaderTask.cancel(true);
			this.radio.resetTrackInfoState();
			this.radio.clearTrackInfoFields();
			this.radio.removeDialog(3);
		}
	}
}
