package com.mivorio.dev260045.app248543;

import android.widget.Toast;

/** Shows an error toast if an error occurs. */
final class ShowErrorToastTask2 implements Runnable
{
	final Radio24205 radio;

	ShowErrorToastTask2(Radio24205 radio)
	{
		this.radio = radio;
	}

	/**
	 * Closes dialog 3 and reports the failure in a long toast; dialog 2 is not shown.
	 */
	@Override
	public final void run()
	{
		radio.removeDialog(3);
		Toast.makeText(radio, R.string.toast_error_metadata, Toast.LENGTH_LONG).show();
	}
}
