/*
 * When the dialog is cancelled while a track-info task exists, cancels that task with
 * interruption, runs access$5000 then access$4200 on the activity, and removes dialog id 3.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class CancelTaskListener24177
    implements DialogInterface.OnCancelListener {

    @Override
    public void onCancel(DialogInterface dialoginterface) {
        if (radio.trackInfoTask != null) {
            radio.trackInfoTask.cancel(true);
            Radio24177.access$5000(radio);
            Radio24177.access$4200(radio);
            radio.removeDialog(3);
        }
    }

    final Radio24177 radio;

    CancelTaskListener24177(Radio24177 radio1) {
        radio = radio1;
    }
}
