/*
 * Listens for SetRingtoneService's tone-set and error broadcasts on behalf of the Radio24178
 * screen given to the constructor; neither action changes the screen.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24178$SetRingtoneReceiver extends BroadcastReceiver {
	
	final Radio24178 activity;
	
	public Radio24178$SetRingtoneReceiver(Radio24178 radio24178) {
		activity = radio24178;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(action)) {
			
		} else if ("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(action)) {
			
		}
	}
}
