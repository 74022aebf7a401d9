/*
 * Closes dialog 3 on the activity, then shows the access-error message as a long toast.
 */
package com.mivorio.dev260045.app248543;

import android.widget.Toast;

final class RadioAErrorToastRunnable	implements Runnable {
    RadioAErrorToastRunnable(Radio24194 radio) { this.radio = radio; }
    final Radio24194 radio;

    @Override public final void run() {
        this.radio.removeDialog(3);
        Toast.makeText(this.radio, R.string.toast_access_error, Toast.LENGTH_LONG).show();
    }
}
