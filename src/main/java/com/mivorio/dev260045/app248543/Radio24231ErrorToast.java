/*
 * Closes dialog 3, then shows a long toast saying the last playlist could not be loaded, with the
 * activity as the toast's context.
 */
package com.mivorio.dev260045.app248543;

import android.widget.Toast;

final class Radio24231ErrorToast
    implements Runnable
{

    Radio24231ErrorToast(Radio24231 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void run()
    {
        radio.removeDialog(3);
        Toast toast = Toast.makeText(radio, R.string.str_cannot_load_last_playlist, Toast.LENGTH_LONG);
        toast.show();
    }

    final Radio24231 radio;
}
