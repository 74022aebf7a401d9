/*
 * On dialog cancel, if a track-info task exists, it is stopped with cancel(true), the track-info
 * state is reset and its loading cleared, and dialog 3 is removed; with no task nothing happens.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class ProgressCancelListener40486 implements DialogInterface.OnCancelListener {
    final Radio40486 radio;

    ProgressCancelListener40486(Radio40486 radio) {
        this.radio = radio;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (radio.infoTask != null) {
            radio.infoTask.cancel(true);
            Radio40486.resetTrackInfoState(radio);
            Radio40486.clearTrackInfoLoading(radio);
            radio.removeDialog(3);
        }
    }

}
