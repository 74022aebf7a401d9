/*
 * Cancelling the dialog calls cancel(true) on Radio24212's pending trackInfoTask, runs
 * refreshTrackInfoView and clearTrackInfo, and removes dialog 3; with no task nothing happens.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class CancelTaskListener2 implements DialogInterface.OnCancelListener
{
	final Radio24212 radio;

	CancelTaskListener2(Radio24212 radio)
	{
		this.radio = radio;
	}

	public final void onCancel(DialogInterface dialog)
	{
		if (this.radio.trackInfoTask != null)
		{
			this.radio.trackInfoTask.cancel(true);
			Radio24212.refreshTrackInfoView(this.radio);
			Radio24212.clearTrackInfo(this.radio);
			this.radio.removeDialog(3);
		}
	}
}
