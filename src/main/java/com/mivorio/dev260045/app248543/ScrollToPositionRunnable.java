/*
 * Scrolls the given ScrollView to the vertical offset saved in the activity's trackInfoScrollY,
 * with horizontal scroll kept at 0.
 */
package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

final class ScrollToPositionRunnable
  implements Runnable
{
  final Radio24160 radio;
  final ScrollView view;
  
  ScrollToPositionRunnable(Radio24160 radio, ScrollView scrollView)
  {
    this.radio = radio;
    this.view = scrollView;
  }
  
  @Override
  public final void run()
  {
    this.view.scrollTo(0, this.radio.trackInfoScrollY);
  }
}
