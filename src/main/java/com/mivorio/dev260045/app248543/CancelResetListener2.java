/*
 * Cancelling the dialog clears Radio24219's showingTrackInfo flag and does nothing else.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class CancelResetListener2 implements DialogInterface.OnCancelListener
{
	final Radio24219 radio;

	CancelResetListener2(Radio24219 radio)
	{
		this.radio = radio;
	}

	public final void onCancel(DialogInterface dialog)
	{
		this.radio.showingTrackInfo = false;
	}
}
