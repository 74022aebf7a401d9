/*
 * Clears Radio24220's showingTrackInfo flag when a dialog is cancelled, so the track-info dialog
 * no longer counts as showing.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class RadioCancelListener
  implements DialogInterface.OnCancelListener
{
  final Radio24220 radio;

  RadioCancelListener(Radio24220 radio)
  {
    this.radio = radio;
  }

  public final void onCancel(DialogInterface dialog)
  {
    this.radio.showingTrackInfo = false;
  }
}
