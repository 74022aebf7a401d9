/*
 * Clears Radio24201's mShowingTrackInfo flag when a button of the attached dialog is clicked,
 * whichever button it is.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class OkListener implements DialogInterface.OnClickListener {
	final Radio24201 radio;

	OkListener(Radio24201 radio) {
		this.radio = radio;
	}

	public final void onClick(DialogInterface dialog, int which) {
		this.radio.mShowingTrackInfo = false;
	}
}
