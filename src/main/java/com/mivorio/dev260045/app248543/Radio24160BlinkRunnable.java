/*
 * Each run shows counterView when hasPendingRefresh is true and hides it otherwise, then inverts
 * the flag, so calling it repeatedly makes the counter blink.
 */
package com.mivorio.dev260045.app248543;

import android.view.View;

final class Radio24160BlinkRunnable implements Runnable {
   final Radio24160 radio;

   Radio24160BlinkRunnable(Radio24160 radio) {
      this.radio = radio;
   }

   @Override
   public final void run() {
      // Without a counterView nothing happens, and the flag keeps its value.
      if(this.radio.counterView != null) {
         if(this.radio.hasPendingRefresh) {
            this.radio.counterView.setVisibility(View.VISIBLE);
         } else {
            this.radio.counterView.setVisibility(View.INVISIBLE);
         }

         boolean toggled;
         if(!this.radio.hasPendingRefresh) {
            toggled = true;
         } else {
            toggled = false;
         }

         this.radio.hasPendingRefresh = toggled;
      }

   }
}
