package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class RadioAStopTaskListener	implements DialogInterface.OnCancelListener {
    RadioAStopTaskListener(Radio24194 radio) {
        this.radio	= radio;
    }
    final Radio24194 radio;

    /**
     * Cancelling the dialog interrupts infoTask and clears track state; with no task set
     * nothing happens.
     */
    @Override public final void onCancel(DialogInterface dialog) {
        if (this.radio.infoTask != null) {
            this.radio.infoTask.cancel(true);
            Radio24194.resetTrackInfo(this.radio);
            Radio24194.hideStatus(this.radio);
            this.radio.removeDialog(3);
        }
    }
}
