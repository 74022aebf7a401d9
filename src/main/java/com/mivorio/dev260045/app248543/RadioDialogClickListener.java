/*
 * Clears Radio24220's showingTrackInfo flag when any button of the dialog is clicked, whichever
 * button it is.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class RadioDialogClickListener
  implements DialogInterface.OnClickListener
{
  final Radio24220 radio;

  RadioDialogClickListener(Radio24220 radio)
  {
    this.radio = radio;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    this.radio.showingTrackInfo = false;
  }
}
