/*
 * Clears Radio24154.showingTrackInfo when a dialog using this listener is cancelled instead of
 * confirmed.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class DialogCancelListener2 implements DialogInterface.OnCancelListener
{
	final Radio24154 radio;

	DialogCancelListener2(Radio24154 value)
	{
		radio = value;
	}

	public final void onCancel(DialogInterface dialog)
	{
		radio.showingTrackInfo = false;
	}
}
