package com.mivorio.dev260045.app248543;

final class ToggleVisibilityTask implements Runnable {
  final Radio24179 radio;

  ToggleVisibilityTask(Radio24179 radio) {
    this.radio = radio;
  }

  /**
   * Each run flips counterView between VISIBLE (0) and INVISIBLE (4). It does nothing without a
   * counter view.
   */
  @Override
  public final void run() {
    if (radio.counterView != null) {
      if (radio.stateSaved) {
        radio.counterView.setVisibility(0);
      } else {
        radio.counterView.setVisibility(4);
      }
      radio.stateSaved = !radio.stateSaved;
    }
  }
}
