/*
 * When the attached dialog is cancelled, a Radio24208 trackInfoTask, if one exists, is
 * interrupted, the track-info state is refreshed and reset, and dialog 3 is removed.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

/** Cancels the background task if the wait dialog is cancelled. */
final class CancelTaskOnCancelListenerAlt implements DialogInterface.OnCancelListener
{
	final Radio24208 radio;

	CancelTaskOnCancelListenerAlt(Radio24208 radio)
	{
		this.radio = radio;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		// With no task, cancelling leaves everything unchanged.
		if (radio.trackInfoTask != null)
		{
			radio.trackInfoTask.cancel(true);
			Radio24208.refreshTrackInfoState(radio);
			Radio24208.resetTrackInfo(radio);
			radio.removeDialog(3);
		}
	}
}
