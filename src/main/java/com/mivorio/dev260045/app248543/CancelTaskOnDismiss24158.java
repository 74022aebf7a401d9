/*
 * When the dialog is cancelled, interrupts the Radio24158's track-info loader if one exists,
 * resets and prepares its track-info state and removes dialog 3; with no loader it does nothing.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class CancelTaskOnDismiss24158 implements DialogInterface.OnCancelListener {
    final Radio24158 radio;

    CancelTaskOnDismiss24158(Radio24158 radio) {
        this.radio = radio;
    }

    public final void onCancel(DialogInterface dialog) {
        if (this.radio.trackInfoLoader != null) {
            this.radio.trackInfoLoader.cancel(true);
            Radio24158.prepareTrackInfo(this.radio);
            Radio24158.resetTrackInfo(this.radio);
            this.radio.removeDialog(3);
        }
    }
}
