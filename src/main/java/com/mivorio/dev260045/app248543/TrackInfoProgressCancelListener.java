package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class TrackInfoProgressCancelListener implements DialogInterface.OnCancelListener {
    final Radio69189 radio;

    TrackInfoProgressCancelListener(Radio69189 radio) {
        this.radio = radio;
    }

    /**
     * Cancelling the "getting track info" dialog cancels the running lookup, drops it with its
     * item and removes the dialog. Without a lookup nothing happens.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        if (radio.trackInfoTask != null) {
            radio.trackInfoTask.cancel(true);
            Radio69189.clearTrackInfoTask(radio);
            Radio69189.clearGettingTrackInfoItem(radio);
            radio.removeDialog(3);
        }
    }
}
