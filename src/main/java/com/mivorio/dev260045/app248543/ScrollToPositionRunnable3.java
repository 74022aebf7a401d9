/*
 * Restores a ScrollView to Radio24220's saved trackInfoScrollY, read when the task runs, keeping
 * the horizontal offset at 0.
 */
package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

final class ScrollToPositionRunnable3
  implements Runnable
{
  final Radio24220 radio;
  final ScrollView scrollView;

  ScrollToPositionRunnable3(Radio24220 radio, ScrollView scrollView)
  {
    this.radio = radio;
    this.scrollView = scrollView;
  }

  public final void run()
  {
    this.scrollView.scrollTo(0, this.radio.trackInfoScrollY);
  }
}
