package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

/**
 * Cancels the pending info task when its progress dialog is backed out of.
 */
final class TaskCancelListenerB implements DialogInterface.OnCancelListener {

    /**
     * The parent screen.
     */
    final Radio69188 radio;

    /**
     * Constructs a new Listener.
     *
     * @param screen The parent Screen.
     */
    TaskCancelListenerB(final Radio69188 screen) {
        radio = screen;
    }


    /**
     * Fires when a Dialog is dismissed using the back button.
     *
     * @param dialog The Dialog in question.
     */
    @Override
    public final void onCancel(final DialogInterface dialog) {

        // Remove the dialog when canceled.
        if (radio.infoTask != null) {

            // Cancel the task and remove the progress dialog.
            radio.infoTask.cancel(true);
            // This runs only while infoTask is set. cancel(true) lets AsyncTask interrupt the
            // worker thread before the dialog is removed.
            Radio69188.updateInfoDialog(radio);
            Radio69188.clearInfoTask(radio);
            radio.removeDialog(3);
        }
    }
}
