/*
 * Removes dialog 3 from Radio24212, then shows str_cannot_load_last_playlist as a long toast.
 */
package com.mivorio.dev260045.app248543;

import android.widget.Toast;

final class DialogDismissToast implements Runnable
{
	final Radio24212 radio;

	DialogDismissToast(Radio24212 radio)
	{
		this.radio = radio;
	}

	public final void run()
	{
		this.radio.removeDialog(3);
		Toast.makeText(this.radio, R.string.str_cannot_load_last_playlist, Toast.LENGTH_LONG).show();
	}
}
