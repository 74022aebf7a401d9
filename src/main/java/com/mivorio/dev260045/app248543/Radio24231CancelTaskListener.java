/*
 * When the dialog is cancelled, stops any running track info loader, resets the track info state
 * and view, and then removes dialog 3.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class Radio24231CancelTaskListener
    implements DialogInterface.OnCancelListener
{

    Radio24231CancelTaskListener(Radio24231 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        // With no loader nothing happens, and dialog 3 stays in place.
        if(radio.trackInfoLoader != null)
        {
            radio.trackInfoLoader.cancel(true);
            Radio24231.refreshTrackInfoView(radio);
            Radio24231.clearTrackInfo(radio);
            radio.removeDialog(3);
        }
    }

    final Radio24231 radio;
}
