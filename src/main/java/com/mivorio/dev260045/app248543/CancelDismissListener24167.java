/*
 * Cancel listener that clears Radio24167's showingTrackInfo flag whenever the dialog is cancelled,
 * for example with the back key.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class CancelDismissListener24167 implements DialogInterface.OnCancelListener {
    final Radio24167 radio;

    CancelDismissListener24167(Radio24167 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
