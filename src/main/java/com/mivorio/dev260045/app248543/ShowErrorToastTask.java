/*
 * Runnable that dismisses dialog 3 and shows a long toast saying track info could not be loaded.
 */
package com.mivorio.dev260045.app248543;

import android.widget.Toast;

final class ShowErrorToastTask implements Runnable
{
	final Radio24154 radio;
	
	ShowErrorToastTask(Radio24154 value)
	{
		radio = value;
	}

	public final void run()
	{
		radio.removeDialog(3);
		Toast.makeText(radio, R.string.TrackInfoFailed, Toast.LENGTH_LONG).show();
	}
}
