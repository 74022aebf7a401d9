/*
 * Removes dialog 3 and shows a long toast saying the track info could not be loaded.
 */
package com.mivorio.dev260045.app248543;

import android.widget.Toast;

class ToastErrorRunnableB implements Runnable {
    final Radio40479 radio;
    ToastErrorRunnableB(Radio40479 radio) {
        this.radio = radio;
    }

    @Override
    public void run() {
        radio.removeDialog(3);
        Toast.makeText(radio, R.string.unable_to_load_track_info, Toast.LENGTH_LONG).show();
    }
}
