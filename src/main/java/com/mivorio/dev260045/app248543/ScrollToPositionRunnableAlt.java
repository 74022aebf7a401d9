package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

/**
 * Restores the saved vertical offset trackInfoScrollY. The horizontal offset is always set to 0.
 */
final class ScrollToPositionRunnableAlt
  implements Runnable
{
  final Radio24161 radio;
  final ScrollView view;
  
  ScrollToPositionRunnableAlt(Radio24161 paramRadio24161, ScrollView paramScrollView)
  {
    this.radio = paramRadio24161;
    this.view = paramScrollView;
  }
  
  @Override
  public final void run()
  {
    this.view.scrollTo(0, this.radio.trackInfoScrollY);
  }
}
