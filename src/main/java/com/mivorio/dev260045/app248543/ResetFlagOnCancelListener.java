/*
 * Cancelling the attached dialog clears the radio's showingTrackInfo flag; nothing else is
 * changed.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

class ResetFlagOnCancelListener implements DialogInterface.OnCancelListener {
    final Radio40477 radio;
    ResetFlagOnCancelListener(Radio40477 radio) {
        this.radio = radio;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
