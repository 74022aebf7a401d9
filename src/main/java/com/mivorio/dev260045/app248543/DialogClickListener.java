package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener
{
	final Radio24154 radio;
	
	DialogClickListener(Radio24154 value)
	{
		radio = value;
	}

	/**
	 * The value of which is ignored, so any button clears the flag.
	 */
	public final void onClick(DialogInterface dialog, int which)
	{
		// Clear the showing track info flag since the dialog is dismissed
		radio.showingTrackInfo = false;
	}
}
