/*
 * Clears the activity's showingTrackInfo flag when the dialog is cancelled, so the track info no
 * longer counts as shown.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class DismissOnCancelListener
  implements DialogInterface.OnCancelListener
{
  final Radio24160 radio;
  
  DismissOnCancelListener(Radio24160 radio)
  {
    this.radio = radio;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog)
  {
    this.radio.showingTrackInfo = false;
  }
}
