/*
 * Sets showingTrackInfo to false on any button click in the dialog, whichever button was pressed.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

/**
 * Resets showing track info flag.
 */
final class ResetFlagOnClick
        implements DialogInterface.OnClickListener {
    final Radio24186 radio;

    ResetFlagOnClick(Radio24186 r) {
        radio = r;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        radio.showingTrackInfo = false;
    }
}
