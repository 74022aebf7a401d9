/*
 * When its dialog is cancelled and a track-info task is running, it cancels the task with
 * interruption allowed, updates the info fields, clears the task and removes dialog 3. With no
 * task it does nothing.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class CancelCacheTaskOnCancelListenerAlt
  implements DialogInterface.OnCancelListener
{
  final Radio24161 radio;
  
  CancelCacheTaskOnCancelListenerAlt(Radio24161 radio)
  {
    this.radio = radio;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog)
  {
    if (this.radio.trackInfoTask != null)
    {
      this.radio.trackInfoTask.cancel(true);
      Radio24161.updateTrackInfoFields(this.radio);
      Radio24161.clearTrackInfoTask(this.radio);
      this.radio.removeDialog(3);
    }
  }
}
