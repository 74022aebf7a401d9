/*
 * Clears Radio24177's showingTrackInfo flag whenever the dialog it is attached to is cancelled;
 * nothing else changes.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class DialogCancelListener24177
    implements DialogInterface.OnCancelListener {

    @Override
    public void onCancel(DialogInterface dialoginterface) {
        radio.showingTrackInfo = false;
    }

    final Radio24177 radio;

    DialogCancelListener24177(Radio24177 radio1) {
        radio = radio1;
    }
}
