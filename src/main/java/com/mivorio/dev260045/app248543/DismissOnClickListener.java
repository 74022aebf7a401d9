/*
 * Clears the activity's showingTrackInfo flag on any dialog button click, whichever button was
 * pressed.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class DismissOnClickListener
  implements DialogInterface.OnClickListener
{
  final Radio24160 radio;
  
  DismissOnClickListener(Radio24160 radio)
  {
    this.radio = radio;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.radio.showingTrackInfo = false;
  }
}
