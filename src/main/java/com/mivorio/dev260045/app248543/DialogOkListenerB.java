package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

/**
 * OK-button path for closing the track info dialog. It clears the same flag as the cancel
 * listener; if it did not, the flag would stay true after closing.
 */
final class DialogOkListenerB implements DialogInterface.OnClickListener {

    /**
     * The parent screen.
     */
    final Radio69188 radio;

    /**
     * Constructs a new Listener.
     *
     * @param screen The Screen to use.
     */
    DialogOkListenerB(final Radio69188 screen) {
        radio = screen;
    }


    /**
     * Fires when a Dialog Ok button is clicked.
     *
     * @param dialog The Dialog box in question.
     * @param button The button clicked.
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int button) {

        // The track info is no longer shown.
        radio.showingTrackInfo = false;
    }
}
