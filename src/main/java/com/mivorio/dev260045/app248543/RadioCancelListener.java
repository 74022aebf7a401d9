package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class RadioCancelListener
  implements DialogInterface.OnCancelListener
{
  final Radio24220 radio;

  RadioCancelListener(Radio24220 paramRadio24220)
  {
    this.radio = paramRadio24220;
  }

  /**
   * Cancelling the dialog clears the flag, just as a button click does.
   */
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    this.radio.showingTrackInfo = false;
  }
}
