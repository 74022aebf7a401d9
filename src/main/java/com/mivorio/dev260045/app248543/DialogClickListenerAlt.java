/*
 * A click on any button of the attached dialog clears the Radio24208 showingTrackInfo flag,
 * whichever button it was.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

/** Called when Track Info dialog is clicked. */
final class DialogClickListenerAlt implements DialogInterface.OnClickListener
{
	final Radio24208 radio;

	DialogClickListenerAlt(Radio24208 radio)
	{
		this.radio = radio;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		radio.showingTrackInfo = false;
	}
}
