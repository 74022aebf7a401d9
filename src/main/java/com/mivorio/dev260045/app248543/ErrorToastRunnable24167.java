/*
 * Removes dialog 3 and shows a long toast saying audio info could not be fetched; both calls
 * belong on the UI thread.
 */
package com.mivorio.dev260045.app248543;

import android.widget.Toast;

final class ErrorToastRunnable24167 implements Runnable {
    final Radio24167 radio;

    ErrorToastRunnable24167(Radio24167 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        Toast.makeText(radio, R.string.toast_error_getting_audio_info, Toast.LENGTH_LONG).show();
    }
}
