/*
 * Removes dialog 3 and shows a long toast with the str_cannot_load_last_playlist message. The
 * radio activity is used as the toast's context.
 */
package com.mivorio.dev260045.app248543;

import android.widget.Toast;

final class ErrorToastRunnable implements Runnable {
    final Radio61137 radio;

    ErrorToastRunnable(Radio61137 radio) {
    	this.radio = radio;
    }

    @Override
    public final void run() {
        this.radio.removeDialog(3);
        Toast.makeText(this.radio, R.string.str_cannot_load_last_playlist, Toast.LENGTH_LONG).show();
    }
}
