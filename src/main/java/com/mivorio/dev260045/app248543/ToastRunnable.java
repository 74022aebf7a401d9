/*
 * Removes dialog 3 from the Radio40486 screen, then shows the track-info-unavailable message as a
 * long toast, using that screen as the context.
 */
package com.mivorio.dev260045.app248543;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
    final Radio40486 radio;

    ToastRunnable(Radio40486 radio) {
        this.radio = radio;
    }

    @Override
    public void run() {
        radio.removeDialog(3);
        Toast.makeText(radio, R.string.toast_track_info_unavailable,
                Toast.LENGTH_LONG).show();
    }

}
