/*
 * Clears the showingTrackInfo flag on Radio24209 when the dialog it is attached to is cancelled.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class PlaybackCancelListener implements DialogInterface.OnCancelListener {
    final Radio24209 radio;

    PlaybackCancelListener(Radio24209 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
