/*
 * Clears the Radio24155 showingTrackInfo flag when the attached dialog is cancelled, without
 * touching any other state.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class ResetFlagOnCancel24155 implements DialogInterface.OnCancelListener {
    final Radio24155 radio;

    ResetFlagOnCancel24155(Radio24155 radio) {
        this.radio = radio;
    }

    public final void onCancel(DialogInterface dialog) {
        this.radio.showingTrackInfo = false;
    }
}
