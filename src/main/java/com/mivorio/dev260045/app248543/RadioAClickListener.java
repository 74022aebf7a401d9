package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class RadioAClickListener	implements android.content.DialogInterface.OnClickListener {
    RadioAClickListener(Radio24194 radio) { this.radio	= radio; }
    final Radio24194 radio;

    /**
     * Clears showingTrackInfo on any button press, whichever button was pressed.
     */
    @Override public final void onClick(DialogInterface dialog, int which) {
        this.radio.showingTrackInfo	= false;
    }
}
