/*
 * On dialog cancel, it interrupts a running track-info loader, clears the loader and pending item,
 * and removes dialog 3.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class CancelTaskDialogListener implements DialogInterface.OnCancelListener
{
	final Radio24154 radio;

	CancelTaskDialogListener(Radio24154 value)
	{
		radio = value;
	}

	public final void onCancel(DialogInterface dialog)
	{
		// With no loader pending nothing happens, and dialog 3 is not removed.
		if(radio.trackInfoLoader != null)
		{
			radio.trackInfoLoader.cancel(true);		
			Radio24154.clearTrackInfoLoader(radio);
			Radio24154.clearTrackInfoItem(radio);
			radio.removeDialog(3);
		}
	}
}
