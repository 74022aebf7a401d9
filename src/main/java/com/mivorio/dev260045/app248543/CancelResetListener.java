/*
 * Cancelling the dialog clears Radio24212's showingTrackInfo flag and does nothing else.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class CancelResetListener implements DialogInterface.OnCancelListener
{
	final Radio24212 radio;

	CancelResetListener(Radio24212 radio)
	{
		this.radio = radio;
	}

	public final void onCancel(DialogInterface dialog)
	{
		this.radio.showingTrackInfo = false;
	}
}
