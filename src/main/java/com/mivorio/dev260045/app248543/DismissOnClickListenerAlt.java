/*
 * Clears the activity's showingTrackInfo flag on any dialog button click, whichever button was
 * pressed.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class DismissOnClickListenerAlt
  implements DialogInterface.OnClickListener
{
  final Radio24161 radio;
  
  DismissOnClickListenerAlt(Radio24161 radio)
  {
    this.radio = radio;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.radio.showingTrackInfo = false;
  }
}
