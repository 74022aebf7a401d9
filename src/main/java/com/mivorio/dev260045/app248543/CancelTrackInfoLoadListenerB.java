/*
 * Cancelling the dialog while an info load task exists cancels that task with interruption
 * allowed, calls prepareTrackInfo and clearTrackInfo on the radio, and removes dialog 3; without a
 * task nothing happens.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

class CancelTrackInfoLoadListenerB implements DialogInterface.OnCancelListener {
    final Radio40479 radio;
    CancelTrackInfoLoadListenerB(Radio40479 radio) {
        this.radio = radio;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (radio.infoLoadTask != null) {
            radio.infoLoadTask.cancel(true);
            Radio40479.prepareTrackInfo(radio);
            Radio40479.clearTrackInfo(radio);
            radio.removeDialog(3);
        }
    }
}
