/*
 * Clears the Radio24155 showingTrackInfo flag when any dialog button is clicked; the which
 * argument is ignored.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class ResetFlagOnClick24155 implements DialogInterface.OnClickListener {
    final Radio24155 radio;

    ResetFlagOnClick24155(Radio24155 radio) {
        this.radio = radio;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.radio.showingTrackInfo = false;
    }
}
