/*
 * A click on any dialog button, whatever its index i, clears showingTrackInfo, just as a cancel
 * does.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class Radio24231ClickListener
    implements DialogInterface.OnClickListener
{

    Radio24231ClickListener(Radio24231 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        radio.showingTrackInfo = false;
    }

    final Radio24231 radio;
}
