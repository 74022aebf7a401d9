/*
 * On dialog cancel, stops a running track-info task with interruption allowed, resets the
 * activity's task state, hides the refresh action and removes dialog 3.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class CancelTaskListener24173 implements DialogInterface.OnCancelListener {
    final Radio24173 radio;

    CancelTaskListener24173(Radio24173 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // With no task, cancelling does nothing.
        if (radio.trackInfoTask != null) {
            radio.trackInfoTask.cancel(true);
            Radio24173.resetTrackInfoTask(radio);
            radio.hideRefreshAction();
            radio.removeDialog(3);
        }
    }
}
