/*
 * Receives the ringtone service's success and error broadcasts for the radio activity. Both
 * branches are empty, so registering it takes those two actions without changing any view.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio40483$SetRingtoneReceiver extends BroadcastReceiver {
		final Radio40483 radio;
		
		public Radio40483$SetRingtoneReceiver(Radio40483 radio) {
			this.radio = radio;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if ("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(action)) {
				
			} else if ("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(action)) {
				
			}
			
		}
		
	}
