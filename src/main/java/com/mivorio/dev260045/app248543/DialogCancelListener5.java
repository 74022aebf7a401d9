/*
 * Cancelling the attached dialog clears the Radio24205 showingTrackInfo flag and nothing else on
 * the activity.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

/** Called when Track Info dialog is cancelled. */
final class DialogCancelListener5 implements DialogInterface.OnCancelListener
{
	final Radio24205 radio;

	DialogCancelListener5(Radio24205 radio)
	{
		this.radio = radio;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		radio.showingTrackInfo = false;
	}
}
