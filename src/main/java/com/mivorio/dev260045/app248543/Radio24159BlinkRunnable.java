/*
 * Each run shows counterView when hasUnsavedState is true and hides it otherwise, then inverts the
 * flag, so repeated runs make the counter blink.
 */
package com.mivorio.dev260045.app248543;

import android.view.View;

final class Radio24159BlinkRunnable implements Runnable {
   final Radio24159 radio;

   Radio24159BlinkRunnable(Radio24159 radio) {
      this.radio = radio;
   }

   @Override
   public final void run() {
      // With no counterView the run does nothing, and the flag keeps its value.
      if(this.radio.counterView != null) {
         if(this.radio.hasUnsavedState) {
            this.radio.counterView.setVisibility(View.VISIBLE);
         } else {
            this.radio.counterView.setVisibility(View.INVISIBLE);
         }

         boolean toggled;
         if(!this.radio.hasUnsavedState) {
            toggled = true;
         } else {
            toggled = false;
         }

         this.radio.hasUnsavedState = toggled;
      }

   }
}
