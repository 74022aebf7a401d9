/*
 * Removes dialog 3 and shows a long toast saying the track info cannot be displayed, using the
 * radio activity as the toast's context.
 */
package com.mivorio.dev260045.app248543;

import android.widget.Toast;

final class Radio24166DismissToastRunnable implements Runnable {
	final Radio24166 radio;

	Radio24166DismissToastRunnable(Radio24166 r0) {
		super();
		this.radio = r0;
	}

	@Override
	public final void run() {
		this.radio.removeDialog(3);
		Toast.makeText(this.radio, R.string.cannot_display_track_info, Toast.LENGTH_LONG).show();
	}
}
