package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class TrackInfoCancelListener69189 implements DialogInterface.OnCancelListener {
    final Radio69189 radio;

    TrackInfoCancelListener69189(Radio69189 radio) {
        this.radio = radio;
    }

    /**
     * Cancelling the track info dialog clears the flag that is set when it is shown.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
