/*
 * Cancel listener that clears Radio24173's showingTrackInfo flag whenever the dialog is cancelled,
 * for example with the back key.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class CancelDismissListener24173 implements DialogInterface.OnCancelListener {
    final Radio24173 radio;

    CancelDismissListener24173(Radio24173 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
