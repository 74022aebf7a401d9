/*
 * Receiver registered in onStart for the ringtone service's RINGTONE_SET and ERROR broadcasts.
 * onReceive only compares the action with those two names, so neither result changes any field or
 * view.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24161$SetRingtoneReceiver extends BroadcastReceiver {
  final Radio24161 radio;
  
  public Radio24161$SetRingtoneReceiver(Radio24161 radio) {
    super();

    this.radio = radio;
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    final String action = intent.getAction();
    
    if (!"com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(action)) {
      "com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(action);
    }
  }
}
