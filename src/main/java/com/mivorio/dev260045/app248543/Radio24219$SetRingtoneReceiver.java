/*
 * Receives ringtone-service results; onReceive compares the action with the set and error names
 * but discards the comparison, so neither broadcast changes the activity.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24219$SetRingtoneReceiver extends BroadcastReceiver {
	
	final Radio24219 activity;
	
	public Radio24219$SetRingtoneReceiver(Radio24219 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(!"com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(action)) {
			"com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(action);
		}
	}
}
