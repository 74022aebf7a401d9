/*
 * Clears the radio's showingTrackInfo flag on any button click of the attached dialog, since the
 * button index is ignored.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class DialogOkListener implements DialogInterface.OnClickListener
{
    DialogOkListener(Radio61142 instance)
    {
        radio = instance;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        radio.showingTrackInfo = false;
    }

    final Radio61142 radio;
}
