/*
 * Removes dialog id 3, then shows a long toast with the cannot-load-last-playlist string, using
 * the activity as context.
 */
package com.mivorio.dev260045.app248543;

import android.widget.Toast;

final class ShowLoadErrorToastTask24177
    implements Runnable {

    @Override
    public void run() {
        radio.removeDialog(3);
        Toast.makeText(radio, R.string.str_cannot_load_last_playlist, Toast.LENGTH_LONG).show();
    }

    final Radio24177 radio;

    ShowLoadErrorToastTask24177(Radio24177 radio1) {
        radio = radio1;
    }
}
