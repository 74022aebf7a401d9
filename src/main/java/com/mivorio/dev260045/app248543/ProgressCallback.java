/*
 * Drives the counter blink of Radio24225 through the shared counterVisible flag, which each run
 * reads and then inverts. While counterView is null a run does nothing and leaves the flag as it
 * is.
 */
package com.mivorio.dev260045.app248543;

import android.view.View;

final class ProgressCallback
  implements Runnable
{
  final Radio24225 radio;

  ProgressCallback(Radio24225 radio)
  {
    this.radio = radio;
  }

  // Toggles the counter view between visible and invisible on each run.
  public final void run()
  {
    if (this.radio.counterView != null)
    {
      if (this.radio.counterVisible)
        this.radio.counterView.setVisibility(View.VISIBLE);
      else
        this.radio.counterView.setVisibility(View.INVISIBLE);
      this.radio.counterVisible = !this.radio.counterVisible;
    }
  }
}
