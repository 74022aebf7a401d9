/*
 * Any button click on the attached dialog clears the radio's showingTrackInfo flag; the which
 * argument is ignored.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

class ResetFlagOnClickListener implements DialogInterface.OnClickListener {
    final Radio40477 radio;
    ResetFlagOnClickListener(Radio40477 radio) {
        this.radio = radio;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        radio.showingTrackInfo = false;
    }
}
