package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

/**
 * Any button click on the attached dialog, whatever the value of which, clears showingTrackInfo on
 * the Radio40486 screen.
 */
final class TrackInfoClickListener implements DialogInterface.OnClickListener {
    final Radio40486 radio;

    TrackInfoClickListener(Radio40486 radio) {
        this.radio = radio;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        radio.showingTrackInfo = false;
    }
}
