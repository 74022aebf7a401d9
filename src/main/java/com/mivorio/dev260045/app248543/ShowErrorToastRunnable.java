/*
 * Dismisses dialog 3 and shows a long toast saying the audio file could not be accessed. The radio
 * activity serves as the toast's context.
 */
package com.mivorio.dev260045.app248543;

import android.widget.Toast;

final class ShowErrorToastRunnable implements Runnable
{
    ShowErrorToastRunnable(Radio61142 instance)
    {
        radio = instance;
    }

    @Override
    public final void run()
    {
        // Remove the loading dialog
        radio.removeDialog(3);

        // Show an error.
        Toast.makeText(radio, R.string.err_could_not_access_audio_file, Toast.LENGTH_LONG).show();
    }

    final Radio61142 radio;
}
