package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listens for RINGTONE_SET and ERROR from SetRingtoneService. The action is read, but neither one
 * changes the activity.
 */
public class Radio61138$SetRingtoneReceiver extends BroadcastReceiver
{
  private final Radio61138 activity;

  public Radio61138$SetRingtoneReceiver(Radio61138 paramRadio61138)
  {
    this.activity = paramRadio61138;
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    String str1 = paramIntent.getAction();
    if (!"com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(str1))
    {
      "com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(str1);
    }
  }
}
