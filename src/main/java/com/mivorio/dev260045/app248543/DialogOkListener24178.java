/*
 * Clears Radio24178's showingTrackInfo flag on a dialog button click; the button index is ignored.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class DialogOkListener24178
    implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        radio.showingTrackInfo = false;
    }

    final Radio24178 radio;

    DialogOkListener24178(Radio24178 radio1) {
        radio = radio1;
    }

}
