/*
 * Clears Radio61138's trackInfoShown flag when the track info dialog is cancelled, for example
 * with the back key.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {

	DialogCancelListener(Radio61138 r) {
		radio = r;
	}
	final Radio61138 radio;
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		radio.trackInfoShown = false;
	}

}
