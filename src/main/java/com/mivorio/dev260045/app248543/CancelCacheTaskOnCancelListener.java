/*
 * When its dialog is cancelled and a track-info task is running, it cancels the task with
 * interruption allowed, updates the info fields, clears the task and removes dialog 3. With no
 * task it does nothing.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class CancelCacheTaskOnCancelListener
  implements DialogInterface.OnCancelListener
{
  final Radio24160 radio;
  
  CancelCacheTaskOnCancelListener(Radio24160 radio)
  {
    this.radio = radio;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog)
  {
    if (this.radio.trackInfoTask != null)
    {
      this.radio.trackInfoTask.cancel(true);
      Radio24160.updateTrackInfoFields(this.radio);
      Radio24160.clearTrackInfoTask(this.radio);
      this.radio.removeDialog(3);
    }
  }
}
