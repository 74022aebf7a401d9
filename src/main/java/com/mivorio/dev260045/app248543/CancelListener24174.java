package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class CancelListener24174 implements DialogInterface.OnCancelListener {
    final Radio24174 radio;

    CancelListener24174(Radio24174 radio) {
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
