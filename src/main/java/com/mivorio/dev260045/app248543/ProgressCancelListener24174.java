package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class ProgressCancelListener24174 implements DialogInterface.OnCancelListener {
    final Radio24174 radio;

    ProgressCancelListener24174(Radio24174 radio) {
        this.radio = radio;
    }

    /**
     * Cancelling the "getting track info" dialog cancels the running lookup, drops it and removes
     * the dialog. Without a lookup nothing happens.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        if (radio.trackInfoTask != null) {
            radio.trackInfoTask.cancel(true);
            Radio24174.resetTrackInfoTask(radio);
            radio.removeDialog(3);
        }
    }
}
