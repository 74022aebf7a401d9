/*
 * Clears the screen's showingTrackInfo flag when a dialog button is pressed; which is ignored, so
 * every button acts alike.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

final class Radio24159DialogClickListener implements DialogInterface.OnClickListener {
   final Radio24159 radio;

   Radio24159DialogClickListener(Radio24159 radio) {
      this.radio = radio;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.radio.showingTrackInfo = false;
   }
}
