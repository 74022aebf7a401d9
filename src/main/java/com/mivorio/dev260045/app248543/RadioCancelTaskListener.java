/*
 * When a dialog is cancelled while a track-info task is pending, this interrupts that task, resets
 * the saved scroll and task state and removes dialog 3. With no task pending it does nothing.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class RadioCancelTaskListener
  implements DialogInterface.OnCancelListener
{
  final Radio24220 radio;

  RadioCancelTaskListener(Radio24220 radio)
  {
    this.radio = radio;
  }

  public final void onCancel(DialogInterface dialog)
  {
    if (this.radio.trackInfoTask != null)
    {
      this.radio.trackInfoTask.cancel(true);
      Radio24220.clearTrackInfoScrollY(this.radio);
      Radio24220.clearTrackInfoTask(this.radio);
      Radio24220.clearGettingTrackInfo(this.radio);
      this.radio.removeDialog(3);
    }
  }
}
