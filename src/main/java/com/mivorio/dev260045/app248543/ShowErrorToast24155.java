/*
 * Removes dialog 3 from the Radio24155, then shows the msg_unsupported toast for the long
 * duration, in that order.
 */
package com.mivorio.dev260045.app248543;

import android.widget.Toast;

final class ShowErrorToast24155 implements Runnable {
    final Radio24155 radio;

    ShowErrorToast24155(Radio24155 radio) {
        this.radio = radio;
    }

    public final void run() {
        this.radio.removeDialog(3);
        Toast.makeText(this.radio, R.string.msg_unsupported, Toast.LENGTH_LONG).show();
    }
}
