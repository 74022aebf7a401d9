/*
 * Scrolls the given scroll view to the vertical offset saved in radio.trackInfoScrollY, with the
 * horizontal offset fixed at 0.
 */
package com.mivorio.dev260045.app248543;

import android.widget.ScrollView;

final class ScrollRunnable implements Runnable {
  final Radio24179 radio;

  final ScrollView scrollView;

  ScrollRunnable(Radio24179 radio, ScrollView scrollView) {
    this.radio = radio;
    this.scrollView = scrollView;
  }

  @Override
  public final void run() {
    scrollView.scrollTo(0,
        radio.trackInfoScrollY);
  }
}
