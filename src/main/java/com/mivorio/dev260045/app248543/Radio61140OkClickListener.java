/*
 * Clears Radio61140's showingTrackInfo flag when a dialog button is pressed, which is the same
 * result as cancelling the dialog.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class Radio61140OkClickListener implements android.content.DialogInterface.OnClickListener {

	Radio61140OkClickListener(Radio61140 r) {
		radio = r;
	}
	final Radio61140 radio;
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		radio.showingTrackInfo = false;
	}

}
