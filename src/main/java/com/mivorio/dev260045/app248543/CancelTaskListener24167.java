/*
 * On dialog cancel, stops a running info loader with interruption allowed, resets the activity's
 * task state, hides refresh progress and removes dialog 3.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class CancelTaskListener24167 implements DialogInterface.OnCancelListener {
    final Radio24167 radio;

    CancelTaskListener24167(Radio24167 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // With no loader, cancelling does nothing.
        if (radio.infoLoader != null) {
            radio.infoLoader.cancel(true);
            Radio24167.resetTrackInfoTask(radio);
            radio.hideRefreshProgress();
            radio.removeDialog(3);
        }
    }
}
