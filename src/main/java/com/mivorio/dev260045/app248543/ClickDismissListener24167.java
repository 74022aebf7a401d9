/*
 * Click listener that clears Radio24167's showingTrackInfo flag for any button, because the which
 * argument is ignored.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class ClickDismissListener24167 implements DialogInterface.OnClickListener {
    final Radio24167 radio;

    ClickDismissListener24167(Radio24167 radio) {
        this.radio = radio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        radio.showingTrackInfo = false;
    }
}
