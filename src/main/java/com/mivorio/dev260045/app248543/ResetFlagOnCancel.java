/*
 * Sets showingTrackInfo on the activity to false whenever the dialog it listens to is cancelled,
 * touching no other state.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

/**
 * Resets showing track info flag.
 */
final class ResetFlagOnCancel
        implements DialogInterface.OnCancelListener {
    final Radio24186 radio;

    ResetFlagOnCancel(Radio24186 r) {
        radio = r;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
