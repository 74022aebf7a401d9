package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

/**
 * Back-button counterpart of the OK listener. Both clear showingTrackInfo, so the flag ends false
 * however the dialog is closed.
 */
final class SecondaryDialogCancelListener implements DialogInterface.OnCancelListener {

    /**
     * The parent screen.
     */
    final Radio61143 radio;

    /**
     * Constructs a new Listener.
     *
     * @param screen The parent Screen.
     */
    SecondaryDialogCancelListener(final Radio61143 screen) {
        radio = screen;
    }


    /**
     * Fires when a Dialog is dismissed using the back button.
     *
     * @param dialog The Dialog in question.
     */
    @Override
    public final void onCancel(final DialogInterface dialog) {

        // The track info is no longer shown.
        radio.showingTrackInfo = false;
    }
}
