/*
 * Closes dialog 3 and shows a long toast saying the last playlist could not be loaded. The radio
 * serves as the toast's context.
 */
package com.mivorio.dev260045.app248543;

import android.widget.Toast;

final class ShowErrorToast implements Runnable {
  final Radio24179 radio;

  ShowErrorToast(Radio24179 radio) {
    this.radio = radio;
  }

  @Override
  public final void run() {
    radio.removeDialog(3);
    Toast toast =
     
            Toast.makeText(
               
                radio, R.string.str_cannot_load_last_playlist, Toast.LENGTH_LONG);
    toast.show();
  }
}
