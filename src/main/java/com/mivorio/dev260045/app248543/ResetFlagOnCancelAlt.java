/*
 * When its dialog is cancelled, this listener sets the activity's showingTrackInfo flag to false
 * and changes nothing else.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

/**
 * Resets showing track info flag.
 */
final class ResetFlagOnCancelAlt
        implements DialogInterface.OnCancelListener {
    final Radio24191 radio;

    ResetFlagOnCancelAlt(Radio24191 r) {
        radio = r;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
