/*
 * Cancelling the dialog while a track info task exists cancels that task with interruption
 * allowed, calls prepareTrackInfo and clearTrackInfo on the radio, and removes dialog 3; without a
 * task nothing happens.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

class CancelTrackInfoLoadListener implements DialogInterface.OnCancelListener {
    final Radio40477 radio;
    CancelTrackInfoLoadListener(Radio40477 radio) {
        this.radio = radio;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (radio.trackInfoTask != null) {
            radio.trackInfoTask.cancel(true);
            Radio40477.prepareTrackInfo(radio);
            Radio40477.clearTrackInfo(radio);
            radio.removeDialog(3);
        }
    }
}
