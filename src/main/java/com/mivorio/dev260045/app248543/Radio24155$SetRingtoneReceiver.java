package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives RINGTONE_SET and ERROR from SetRingtoneService for one Radio24155 activity; registered
 * in onStart and unregistered in onStop.
 */
public class Radio24155$SetRingtoneReceiver extends BroadcastReceiver {
   final Radio24155 activity;

   /**
    * Create the receiver on behalf of a specific Activity.
    * 
    * @param activity The activity from which the receiver is created.
    */
   public Radio24155$SetRingtoneReceiver(Radio24155 activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      final String action = intent.getAction();
      
      if ("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(action)) {
         
      }
      else if ("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(action)) {
         
      }
   }
}
