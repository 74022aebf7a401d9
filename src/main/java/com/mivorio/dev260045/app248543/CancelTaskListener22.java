/*
 * Cancelling the dialog calls cancel(true) on Radio24219's trackInfoTask, runs access$5000 then
 * access$4200, and removes dialog 3; with no task it does nothing.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class CancelTaskListener22 implements DialogInterface.OnCancelListener
{
	final Radio24219 radio;

	CancelTaskListener22(Radio24219 radio)
	{
		this.radio = radio;
	}

	public final void onCancel(DialogInterface dialog)
	{
		if (this.radio.trackInfoTask != null)
		{
			this.radio.trackInfoTask.cancel(true);
			Radio24219.access$5000(this.radio);
			Radio24219.access$4200(this.radio);
			this.radio.removeDialog(3);
		}
	}
}
