/*
 * When the dialog is cancelled, cancels the Radio24155's running track-info task, resets the track
 * info and removes dialog 3; if no task exists, it does nothing.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class CancelTaskOnDismiss24155 implements DialogInterface.OnCancelListener {
    final Radio24155 radio;

    CancelTaskOnDismiss24155(Radio24155 radio) {
        this.radio = radio;
    }

    public final void onCancel(DialogInterface dialog) {
        if (this.radio.infoTask != null) {
            this.radio.infoTask.cancel(true);
            Radio24155.prepareTrackInfo(this.radio);
            Radio24155.resetTrackInfo(this.radio);
            this.radio.removeDialog(3);
        }
    }
}
