/*
 * A click on any button of the attached dialog clears the Radio24205 showingTrackInfo flag,
 * whichever button it was.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

/** Called when Track Info dialog is clicked. */
final class DialogClickListener4 implements DialogInterface.OnClickListener
{
	final Radio24205 radio;

	DialogClickListener4(Radio24205 radio)
	{
		this.radio = radio;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		radio.showingTrackInfo = false;
	}
}
