/*
 * Receives the ringtone service's RINGTONE_SET and ERROR broadcasts for Radio61140. onReceive only
 * compares the action strings and changes nothing, so neither outcome updates the screen.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio61140$SetRingtoneReceiver extends BroadcastReceiver
{
  private final Radio61140 activity;

  public Radio61140$SetRingtoneReceiver(Radio61140 radio)
  {
    this.activity = radio;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if (!"com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(action))
    {
      "com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(action);
    }
  }
}
