/*
 * Any button click on the dialog clears Radio24219's showingTrackInfo flag, whichever button was
 * pressed.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class ClickResetListener2
	implements DialogInterface.OnClickListener
{
	final Radio24219 radio;

	ClickResetListener2(Radio24219 radio)
	{
		this.radio = radio;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		this.radio.showingTrackInfo = false;
	}
}
