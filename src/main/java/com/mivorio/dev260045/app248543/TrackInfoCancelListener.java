/*
 * When the attached dialog is cancelled, this clears showingTrackInfo on the Radio40486 screen;
 * the dialog itself is left untouched.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class TrackInfoCancelListener implements DialogInterface.OnCancelListener {
    final Radio40486 radio;

    TrackInfoCancelListener(Radio40486 radio) {
        this.radio = radio;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
