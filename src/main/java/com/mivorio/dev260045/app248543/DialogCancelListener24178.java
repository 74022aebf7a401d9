/*
 * Clears Radio24178's showingTrackInfo flag whenever the dialog it is attached to is cancelled;
 * nothing else changes.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class DialogCancelListener24178
    implements DialogInterface.OnCancelListener {

    @Override
    public void onCancel(DialogInterface dialoginterface) {
        radio.showingTrackInfo = false;
    }

    final Radio24178 radio;

    DialogCancelListener24178(Radio24178 radio1) {
        radio = radio1;
    }
}
