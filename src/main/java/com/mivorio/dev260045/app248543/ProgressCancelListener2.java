package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

/**
 * Stops a running track info load when the progress dialog is cancelled: the loader is cancelled
 * with true, the views are updated, info is cleared and dialog 3 is removed.
 */
final class ProgressCancelListener2 implements DialogInterface.OnCancelListener {
    final Radio24202 radio;

    ProgressCancelListener2(Radio24202 radio) {
        this.radio = radio;
    }

    public final void onCancel(DialogInterface dialog) {
        if (this.radio.trackInfoLoader != null) {
            this.radio.trackInfoLoader.cancel(true);
            this.radio.updateTrackInfoViews();
            this.radio.clearTrackInfo();
            this.radio.removeDialog(3);
        }
    }
}
