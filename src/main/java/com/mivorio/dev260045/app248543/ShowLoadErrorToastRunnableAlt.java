/*
 * Removes dialog 3 and shows a long toast saying the last playlist could not be loaded; it has to
 * run on the UI thread.
 */
package com.mivorio.dev260045.app248543;

import android.widget.Toast;

final class ShowLoadErrorToastRunnableAlt
  implements Runnable
{
  final Radio24161 radio;
  
  ShowLoadErrorToastRunnableAlt(Radio24161 radio)
  {
    this.radio = radio;
  }
  
  @Override
  public final void run()
  {
    this.radio.removeDialog(3);
    Toast.makeText(this.radio, R.string.str_cannot_load_last_playlist, Toast.LENGTH_LONG).show();
  }
}
