/*
 * On dialog cancel with a pending trackInfoTask, cancels it with interruption, calls access$5000
 * then access$4200 on the activity, and removes dialog id 3.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class CancelTaskListener24178
    implements DialogInterface.OnCancelListener {

    @Override
    public void onCancel(DialogInterface dialoginterface) {
        if (radio.trackInfoTask != null) {
            radio.trackInfoTask.cancel(true);
            Radio24178.access$5000(radio);
            Radio24178.access$4200(radio);
            radio.removeDialog(3);
        }
    }

    final Radio24178 radio;

    CancelTaskListener24178(Radio24178 radio1) {
        radio = radio1;
    }
}
