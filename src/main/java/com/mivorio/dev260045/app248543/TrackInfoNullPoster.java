/*
 * Closes the progress dialog and shows a long toast with the metadata error text; no info dialog
 * is opened.
 */
package com.mivorio.dev260045.app248543;

import android.widget.Toast;

final class TrackInfoNullPoster implements Runnable {
	
	TrackInfoNullPoster(Radio61138 r) {
		radio = r;
	}
	final Radio61138 radio;
	
	@Override
	public final void run() {
		// Progress dialog.
		radio.removeDialog(3);
		Toast.makeText(radio, R.string.progress_metadata_error, Toast.LENGTH_LONG).show();
	}

}
