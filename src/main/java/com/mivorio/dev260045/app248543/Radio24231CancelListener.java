/*
 * Clears the activity's showingTrackInfo flag when the dialog is cancelled, so track info is no
 * longer treated as shown.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class Radio24231CancelListener
    implements DialogInterface.OnCancelListener
{

    Radio24231CancelListener(Radio24231 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        radio.showingTrackInfo = false;
    }

    final Radio24231 radio;
}
