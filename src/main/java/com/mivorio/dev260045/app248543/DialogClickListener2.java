/*
 * Clears showingTrackInfo on any button click of a dialog; the button index is ignored, so every
 * button has the same effect.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class DialogClickListener2 implements DialogInterface.OnClickListener {
  final Radio24179 radio;

  DialogClickListener2(Radio24179 radio) {
    this.radio = radio;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    radio.showingTrackInfo = false;
  }

}
