/*
 * Cancelling the attached dialog clears the radio's showingTrackInfo flag; nothing else is changed
 * here.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

class ResetFlagOnCancelListenerB implements DialogInterface.OnCancelListener {
    final Radio40479 radio;
    ResetFlagOnCancelListenerB(Radio40479 radio) {
        this.radio = radio;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
