/*
 * On dialog cancel, stops the radio's track info task if one is running, calls two radio helpers
 * and removes dialog 3. With no task, nothing happens.
 */
package com.mivorio.dev260045.app248543;

import android.content.DialogInterface;

/**
 * Used as a cancel listener, so it runs when the dialog is dismissed by back or outside touch.
 */
final class CancelTaskListener implements DialogInterface.OnCancelListener {
  final Radio24179 radio;

  CancelTaskListener(Radio24179 radio) {
    this.radio = radio;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    if (radio.trackInfoTask != null) {
      radio.trackInfoTask.cancel(true);
      Radio24179.access$5000(radio);
      Radio24179.access$4200(radio);
      radio.removeDialog(3);
    }
  }
}
