/*
 * Clears showingTrackInfo when a dialog is cancelled, so code reading the flag later sees no track
 * info shown.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class DialogCancelListener3 implements DialogInterface.OnCancelListener {
  final Radio24179 radio;

  DialogCancelListener3(Radio24179 radio) {
    this.radio = radio;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    radio.showingTrackInfo = false;
  }
}
