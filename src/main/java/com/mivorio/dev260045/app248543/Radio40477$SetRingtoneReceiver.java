/*
 * Matches the set-ringtone service's RINGTONE_SET and ERROR broadcasts for the Radio40477
 * activity, which registers this receiver in onStart and unregisters it in onStop; the activity
 * reference is kept for these handlers.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

    // Receiver for messages sent from the set-ringtone service.
  public class Radio40477$SetRingtoneReceiver extends BroadcastReceiver {

  final Radio40477 radio;

  public Radio40477$SetRingtoneReceiver(Radio40477 radio) {
    this.radio = radio;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if ( "com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(action) ) {
    } else if ( "com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(action) ) {
    }
  }
}
