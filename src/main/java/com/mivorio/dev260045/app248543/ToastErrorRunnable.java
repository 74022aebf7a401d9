/*
 * Closes dialog 3 of Radio24220 and shows the str_cannot_load_last_playlist message in a long
 * toast.
 */
package com.mivorio.dev260045.app248543;

import android.widget.Toast;

final class ToastErrorRunnable
  implements Runnable
{
  final Radio24220 radio;

  ToastErrorRunnable(Radio24220 radio)
  {
    this.radio = radio;
  }

  public final void run()
  {
    this.radio.removeDialog(3);
    Toast.makeText(this.radio, R.string.str_cannot_load_last_playlist, Toast.LENGTH_LONG).show();
  }
}
