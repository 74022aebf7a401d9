/*
 * Clears the showingTrackInfo flag on Radio24209 when any button of the dialog it is attached to
 * is clicked.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class PlaybackStopListener implements DialogInterface.OnClickListener {
    final Radio24209 radio;

    PlaybackStopListener(Radio24209 radio) {
        this.radio = radio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        radio.showingTrackInfo = false;
    }
}
