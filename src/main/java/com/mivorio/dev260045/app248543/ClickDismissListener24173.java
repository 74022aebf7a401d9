/*
 * Click listener that clears Radio24173's showingTrackInfo flag for any button, because the which
 * argument is ignored.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class ClickDismissListener24173 implements DialogInterface.OnClickListener {
    final Radio24173 radio;

    ClickDismissListener24173(Radio24173 radio) {
        this.radio = radio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        radio.showingTrackInfo = false;
    }
}
