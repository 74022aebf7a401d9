/*
 * Blinks the counter view of Radio24186. Each run shows it when stateSaved is true and hides it
 * otherwise, then flips the flag so runs alternate. Nothing happens without a counter view.
 */
package com.mivorio.dev260045.app248543;

import android.view.View;

final class ToggleVisibilityTask2 implements Runnable {
  final Radio24186 radio;

  ToggleVisibilityTask2(Radio24186 radio) {
    this.radio = radio;
  }

  @Override
  public final void run() {
    if (radio.counterView != null) {
      if (radio.stateSaved) {
        radio.counterView.setVisibility(View.VISIBLE);
      } else {
        // INVISIBLE keeps the view's space in the layout, so nearby views don't shift while
        // blinking.
        radio.counterView.setVisibility(View.INVISIBLE);
      }
      radio.stateSaved = !radio.stateSaved;
    }
  }
}
