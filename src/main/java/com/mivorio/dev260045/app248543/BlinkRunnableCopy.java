/*
 * Each run toggles the counter view's visibility, applying unusedFlag (true means visible) and
 * then inverting the flag. Nothing happens while counterView is null.
 */
package com.mivorio.dev260045.app248543;

import android.view.View;

final class BlinkRunnableCopy
implements Runnable {

  final Radio24205 radio;

  BlinkRunnableCopy(Radio24205 radio) {
    super();
    this.radio = radio;
  }

  public final void run() {
    if (radio.counterView != null) {
      if (radio.unusedFlag) {
         radio.counterView.setVisibility(View.VISIBLE);
      } else {
        radio.counterView.setVisibility(View.INVISIBLE);
      }
      radio.unusedFlag = !radio.unusedFlag;
    }
  }
}
