/*
 * When the dialog is cancelled with a track-info task pending, it cancels the task with
 * interruption, refreshes the track-info views, clears the task and removes dialog 3.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class Radio24199TaskCancelListener implements DialogInterface.OnCancelListener {

	final Radio24199 radio;

	Radio24199TaskCancelListener(Radio24199 radio) {
		this.radio = radio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (radio.trackInfoTask != null) {
			radio.trackInfoTask.cancel(true);
			Radio24199.updateTrackInfoViews(radio);
	    	Radio24199.clearInfoTask(radio);
			radio.removeDialog(3);
		}
	}
}
