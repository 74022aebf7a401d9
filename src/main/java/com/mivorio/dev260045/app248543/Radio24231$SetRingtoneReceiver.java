/*
 * Handles the ringtone service's RINGTONE_SET and ERROR broadcasts, which the activity registers
 * in onStart. Both branches are empty, so neither result changes the screen.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24231$SetRingtoneReceiver extends BroadcastReceiver {

	final Radio24231 activity;
	
	public Radio24231$SetRingtoneReceiver(Radio24231 actvt) {
		activity = actvt;
	}
	
        @Override
        public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(action)) {
                        
                } else if ("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(action)) {
                        
                }
        }
}
