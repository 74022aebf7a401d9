/*
 * Each run toggles positionView between visible and invisible, and flips paused to track the
 * phase. Nothing happens while positionView is null.
 */
package com.mivorio.dev260045.app248543;

import android.view.View;

final class BlinkVisibilityRunnable
  implements Runnable
{
  final Radio24161 radio;
  
  BlinkVisibilityRunnable(Radio24161 radio)
  {
    this.radio = radio;
  }
  
  @Override
  public final void run()
  {
    if (this.radio.positionView != null)
    {
      if (this.radio.paused)
        this.radio.positionView.setVisibility(View.VISIBLE);
      else
        this.radio.positionView.setVisibility(View.INVISIBLE);
      this.radio.paused = !this.radio.paused;
    }
  }
}
