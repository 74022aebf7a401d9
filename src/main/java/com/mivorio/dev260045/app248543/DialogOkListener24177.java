/*
 * Clears Radio24177's showingTrackInfo flag on a dialog button click; which button was clicked is
 * ignored.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class DialogOkListener24177
    implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        radio.showingTrackInfo = false;
    }

    final Radio24177 radio;

    DialogOkListener24177(Radio24177 radio1) {
        radio = radio1;
    }

}
