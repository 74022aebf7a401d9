/*
 * When its dialog is cancelled, stops the running async task with interruption, resets the
 * track-info fields and view, and removes dialog 3. It does nothing when asyncTask is null.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class CancelLoadListener2 implements DialogInterface.OnCancelListener {
    final Radio24209 radio;

    CancelLoadListener2(Radio24209 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (radio.asyncTask != null) {
            radio.asyncTask.cancel(true);
            Radio24209.refreshTrackInfoView(radio);
            Radio24209.clearTrackInfo(radio);
            radio.removeDialog(3);
        }
    }
}
