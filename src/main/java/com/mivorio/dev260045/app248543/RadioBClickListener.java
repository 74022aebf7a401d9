package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class RadioBClickListener	implements android.content.DialogInterface.OnClickListener {
    RadioBClickListener(Radio24196 radio) { this.radio	= radio; }
    final Radio24196 radio;

    /**
     * Clears showingTrackInfo on any button press, whichever button was pressed.
     */
    @Override public final void onClick(DialogInterface dialog, int which) {
        this.radio.showingTrackInfo	= false;
    }
}
