/*
 * Receives broadcasts without acting on them: onReceive has an empty body and never reads the
 * activity field.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio61140$AudioCacheServiceReceiver extends BroadcastReceiver
{
  Radio61140 activity;

  @Override
  public void onReceive(Context context, Intent intent)
  {
  }
}
