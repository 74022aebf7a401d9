package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class RadioDialogClickListener
  implements DialogInterface.OnClickListener
{
  final Radio24220 radio;

  RadioDialogClickListener(Radio24220 paramRadio24220)
  {
    this.radio = paramRadio24220;
  }

  /**
   * Any button, whatever its index, clears the flag set before dialog 2 is shown.
   */
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.radio.showingTrackInfo = false;
  }
}
