/*
 * Scrolls the given view to x 0 and the screen's trackInfoScrollY, reading the offset when run
 * rather than when constructed.
 */
package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

final class Radio24159ScrollRunnable implements Runnable {
   final Radio24159 radio;
   final ScrollView view;

   Radio24159ScrollRunnable(Radio24159 radio, ScrollView view) {
      this.radio = radio;
      this.view = view;
   }

   @Override
   public final void run() {
      this.view.scrollTo(0, this.radio.trackInfoScrollY);
   }
}
