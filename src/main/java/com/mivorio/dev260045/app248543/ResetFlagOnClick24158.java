/*
 * Sets the Radio24158 showingTrackInfo flag to false on every dialog button click, whichever
 * button was pressed.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class ResetFlagOnClick24158 implements DialogInterface.OnClickListener {
    final Radio24158 radio;

    ResetFlagOnClick24158(Radio24158 radio) {
        this.radio = radio;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.radio.showingTrackInfo = false;
    }
}
