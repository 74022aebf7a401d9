/*
 * When the loading dialog is cancelled, cancels the pending track-info task with interruption,
 * resets the scroll and track-info state, and removes dialog 3.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class Radio24159LoadCancelListener implements DialogInterface.OnCancelListener {
   final Radio24159 radio;

   Radio24159LoadCancelListener(Radio24159 radio) {
      this.radio = radio;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      // If no task is pending, nothing is done.
      if(this.radio.trackInfoTask != null) {
         this.radio.trackInfoTask.cancel(true);
         Radio24159.resetTrackInfoScroll(this.radio);
         Radio24159.clearTrackInfoState(this.radio);
         this.radio.removeDialog(3);
      }

   }
}
