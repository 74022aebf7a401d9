/*
 * Scrolls the given ScrollView to the vertical offset saved in the activity's trackInfoScrollY,
 * with the horizontal offset fixed at 0.
 */
package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

final class ScrollToPositionRunnableAlt
  implements Runnable
{
  final Radio24161 radio;
  final ScrollView view;
  
  ScrollToPositionRunnableAlt(Radio24161 radio, ScrollView scrollView)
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
