/*
 * Cancelling the progress dialog interrupts the running track info lookup, resets the info scroll,
 * releases the task and removes dialog 3.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {

	ProgressCancelListener(Radio61138 r) {
		radio = r;
	}
	final Radio61138 radio;
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		// With no lookup running, cancelling does nothing.
		if (radio.trackInfoLookup != null) {
			radio.trackInfoLookup.cancel(true);
			radio.resetTrackInfoScroll();
			radio.releaseTrackInfoTask();
			// Progress dialog.
			radio.removeDialog(3);
		}
	}

}
