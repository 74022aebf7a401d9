/*
 * Toggles the elapsed-time view between visible and invisible on each run, flipping
 * radio.trackInfoEnabled so the next run does the opposite; nothing happens while the view is
 * null.
 */
package com.mivorio.dev260045.app248543;

import android.view.View;

final class BlinkRunnable24202 implements Runnable
{
  final Radio24202 radio;
  
  BlinkRunnable24202(Radio24202 radio)
  {
    this.radio = radio;
  }
  
  public final void run()
  {
    if (this.radio.elapsedTextView != null)
    {
      if (this.radio.trackInfoEnabled) {
        this.radio.elapsedTextView.setVisibility(View.VISIBLE);
      } else {
        this.radio.elapsedTextView.setVisibility(View.INVISIBLE);
      }
      this.radio.trackInfoEnabled = !this.radio.trackInfoEnabled;
    }
  }
}
