/*
 * Reacts to the user cancelling dialog 3. It cancels the pending track-info task, allowing it to
 * be interrupted. It then resets both the track-info view and the stored track information.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class CancelLoadListener implements DialogInterface.OnCancelListener
{
    CancelLoadListener(Radio61142 instance)
    {
        radio = instance;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        // With no task set, nothing runs, so removeDialog is skipped as well.
        if (radio.trackInfoTask != null)
        {
            radio.trackInfoTask.cancel(true);

            // Update the track info view
            Radio61142.updateTrackInfoView(radio);
            Radio61142.clearTrackInfo(radio);

            // Remove the loading dialog
            radio.removeDialog(3);
        }
    }

    final Radio61142 radio;
}
