/*
 * Receives the ringtone service's RINGTONE_SET and ERROR broadcasts. Both branches are empty, so
 * onReceive only reads the action. The activity passed to the constructor is stored but never read
 * here.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio61137$SetRingtoneReceiver extends BroadcastReceiver {

	final Radio61137 activity;
	
    public Radio61137$SetRingtoneReceiver(Radio61137 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(action)) {
			// Nothing to do
		} else if ("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(action)) {
			// Nothing to do
		}
	}
	
}
