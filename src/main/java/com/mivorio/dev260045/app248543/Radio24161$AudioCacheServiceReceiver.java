/*
 * Broadcast receiver that holds the activity in a package-visible field; onReceive copies that
 * field into a local and changes no state.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24161$AudioCacheServiceReceiver extends BroadcastReceiver {
  Radio24161 radio;
  
  @Override
  public void onReceive(Context context, Intent intent) {
    final Radio24161 radio = this.radio;
  }
}
