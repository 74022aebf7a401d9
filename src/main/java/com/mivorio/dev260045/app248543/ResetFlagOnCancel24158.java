/*
 * Sets showingTrackInfo on the Radio24158 back to false when the attached dialog is cancelled;
 * nothing else changes.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class ResetFlagOnCancel24158 implements DialogInterface.OnCancelListener {
    final Radio24158 radio;

    ResetFlagOnCancel24158(Radio24158 radio) {
        this.radio = radio;
    }

    public final void onCancel(DialogInterface dialog) {
        this.radio.showingTrackInfo = false;
    }
}
