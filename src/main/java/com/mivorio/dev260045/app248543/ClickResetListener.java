/*
 * Any button click on the dialog clears Radio24212's showingTrackInfo flag, whichever button was
 * pressed.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class ClickResetListener
	implements DialogInterface.OnClickListener
{
	final Radio24212 radio;

	ClickResetListener(Radio24212 radio)
	{
		this.radio = radio;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		this.radio.showingTrackInfo = false;
	}
}
