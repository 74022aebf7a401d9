package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class TrackInfoOkListener implements DialogInterface.OnClickListener {
    final Radio69189 radio;

    TrackInfoOkListener(Radio69189 radio) {
        this.radio = radio;
    }

    /**
     * Closing the track info dialog clears the flag that is set when it is shown.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        radio.showingTrackInfo = false;
    }
}
