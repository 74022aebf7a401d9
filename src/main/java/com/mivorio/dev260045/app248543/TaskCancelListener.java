package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

/**
 * Cancels the pending track info task when its dialog is backed out of.
 */
final class TaskCancelListener implements DialogInterface.OnCancelListener {

    /**
     * The parent screen.
     */
    final Radio61143 radio;

    /**
     * Constructs a new Listener.
     *
     * @param screen The parent Screen.
     */
    TaskCancelListener(final Radio61143 screen) {
        radio = screen;
    }


    /**
     * Fires when a Dialog is dismissed using the back button.
     *
     * @param dialog The Dialog in question.
     */
    @Override
    public final void onCancel(final DialogInterface dialog) {

        // Cancel the running task and remove the dialog.
        if (radio.trackInfoTask != null) {
            // This runs only while trackInfoTask is set. cancel(true) lets AsyncTask interrupt the
            // worker thread.
            radio.trackInfoTask.cancel(true);
            Radio61143.updateTrackInfoView(radio);
            Radio61143.clearTrackInfo(radio);
            radio.removeDialog(3);
        }
    }
}
