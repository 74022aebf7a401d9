/*
 * Clears the radio's showingTrackInfo flag when the attached dialog is cancelled, matching what
 * the click listener does on a button press.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnCancelListener
{
    DismissCancelListener(Radio61142 instance)
    {
        radio = instance;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        radio.showingTrackInfo = false;
    }

    final Radio61142 radio;
}
