/*
 * When the dialog is cancelled, this cancels the running track info task with interruption
 * allowed. It then updates and clears the activity's track info state and removes dialog 3. With
 * no task it does nothing.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

/**
 * Cancels any running track info task when the dialog is closed.
 */
final class CancelTaskOnCancel
        implements DialogInterface.OnCancelListener {
    final Radio24186 radio;

    CancelTaskOnCancel(Radio24186 r) {
        radio = r;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (radio.trackInfoTask != null) {
            radio.trackInfoTask.cancel(true);
            radio.updateTrackInfoState();
            radio.clearTrackInfoState();
            radio.removeDialog(3);
        }
    }
}
