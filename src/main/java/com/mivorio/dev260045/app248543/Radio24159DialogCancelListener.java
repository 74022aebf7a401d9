/*
 * Clears the screen's showingTrackInfo flag when a dialog using this listener is cancelled, for
 * example by the back key.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class Radio24159DialogCancelListener implements DialogInterface.OnCancelListener {
   final Radio24159 radio;

   Radio24159DialogCancelListener(Radio24159 radio) {
      this.radio = radio;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      this.radio.showingTrackInfo = false;
   }
}
