package com.mivorio.dev260045.app248543;

import android.widget.Toast;

/**
 * Posted runnable that removes dialog 3 and then shows a long toast built from a string resource
 * on this screen.
 */
final class DismissDialogToastRunnable implements Runnable {

    /**
     * The parent Screen.
     */
    final Radio69188 radio;

    /**
     * Constructs a new Runnable.
     *
     * @param screen The parent screen.
     */
    DismissDialogToastRunnable(final Radio69188 screen) {
        radio = screen;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {

        // Dismiss dialog, show information toast.
        radio.removeDialog(3);
        Toast.makeText(radio, R.string.str_cannot_load_last_playlist, Toast.LENGTH_LONG).show();
    }
}
