/*
 * Removes dialog 3 and shows a long toast saying the last playlist could not be loaded, with the
 * activity as the toast's context.
 */
package com.mivorio.dev260045.app248543;

import android.widget.Toast;

/**
 * Runnable to dismiss a dialog with a toast.
 */
final class DismissDialogToast implements Runnable {
    final Radio24186 radio;

    DismissDialogToast(Radio24186 r) {
        radio = r;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        Toast.makeText(radio, R.string.str_cannot_load_last_playlist,
                Toast.LENGTH_LONG).show();
    }
}
