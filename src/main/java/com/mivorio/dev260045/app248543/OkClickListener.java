/*
 * Clears Radio61138's trackInfoShown flag when a dialog button is clicked, whichever button the
 * which argument names.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class OkClickListener implements android.content.DialogInterface.OnClickListener {

	OkClickListener(Radio61138 r) {
		radio = r;
	}
	final Radio61138 radio;
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		radio.trackInfoShown = false;
	}

}
