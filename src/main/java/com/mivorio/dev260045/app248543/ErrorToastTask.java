/*
 * Runnable that removes dialog 3 and shows a long toast saying the last playlist could not be
 * loaded.
 */
package com.mivorio.dev260045.app248543;

import android.widget.Toast;

final class ErrorToastTask implements Runnable {
    final Radio24209 radio;

    ErrorToastTask(Radio24209 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        Toast.makeText(radio, R.string.str_cannot_load_last_playlist, Toast.LENGTH_LONG).show();
    }
}
