/*
 * Cancelling the progress dialog interrupts the pending trackInfoTask2, resets the info scroll,
 * releases the task and removes dialog 3. With no task pending, it does nothing.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class Radio61140ProgressCancelListener implements DialogInterface.OnCancelListener {

	Radio61140ProgressCancelListener(Radio61140 r) {
		radio = r;
	}
	final Radio61140 radio;
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		if (radio.trackInfoTask2 != null) {
			radio.trackInfoTask2.cancel(true);
			radio.resetTrackInfoScroll();
			radio.releaseTrackInfoTask();
			// Progress dialog.
			radio.removeDialog(3);
		}
	}

}
