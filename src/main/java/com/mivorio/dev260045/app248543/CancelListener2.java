/*
 * Clears Radio24202's showingTrackInfo flag when the dialog this listener is attached to is
 * cancelled, for example by the back key.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class CancelListener2 implements DialogInterface.OnCancelListener {
    final Radio24202 radio;

    CancelListener2(Radio24202 radio) {
        this.radio = radio;
    }

    public final void onCancel(DialogInterface dialog) {
        this.radio.showingTrackInfo = false;
    }
}
