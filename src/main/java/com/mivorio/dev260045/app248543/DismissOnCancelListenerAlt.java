/*
 * Clears the activity's showingTrackInfo flag when the dialog is cancelled, so the track info no
 * longer counts as shown.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class DismissOnCancelListenerAlt
  implements DialogInterface.OnCancelListener
{
  final Radio24161 radio;
  
  DismissOnCancelListenerAlt(Radio24161 radio)
  {
    this.radio = radio;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog)
  {
    this.radio.showingTrackInfo = false;
  }
}
