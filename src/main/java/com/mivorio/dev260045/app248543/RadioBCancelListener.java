package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class RadioBCancelListener	implements DialogInterface.OnCancelListener {
    RadioBCancelListener(Radio24196 radio) { this.radio	= radio; }
    final Radio24196 radio;

    /**
     * Clears showingTrackInfo when the dialog is dismissed by cancelling.
     */
    @Override public final void onCancel(DialogInterface dialog) {
        this.radio.showingTrackInfo	= false;
    }
}
