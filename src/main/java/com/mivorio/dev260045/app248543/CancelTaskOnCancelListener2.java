/*
 * When the attached dialog is cancelled, a running Radio24205 info task is interrupted, the
 * track-info state is refreshed and reset, and dialog 3 is removed.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

/** Cancels the background task if the wait dialog is cancelled. */
final class CancelTaskOnCancelListener2 implements DialogInterface.OnCancelListener
{
	final Radio24205 radio;

	CancelTaskOnCancelListener2(Radio24205 radio)
	{
		this.radio = radio;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		// With no task, cancelling does nothing and dialog 3 stays.
		if (radio.infoTask != null)
		{
			radio.infoTask.cancel(true);
			Radio24205.refreshTrackInfoState(radio);
			Radio24205.resetTrackInfo(radio);
			radio.removeDialog(3);
		}
	}
}
