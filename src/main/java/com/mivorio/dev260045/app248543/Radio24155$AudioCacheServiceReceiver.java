/*
 * Broadcast receiver tied to a Radio24155 through its activity field; onReceive only copies that
 * field into a local and does nothing more.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24155$AudioCacheServiceReceiver extends BroadcastReceiver {
   Radio24155 activity;

   @Override
   public void onReceive(Context context, Intent intent) {
      final Radio24155 activity = this.activity;
   }

}
