/*
 * Receives the ringtone service's success and error broadcasts for the radio screen it was built
 * with. Both actions are matched, but neither changes anything on screen.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24160$SetRingtoneReceiver extends BroadcastReceiver {
	final Radio24160 activity;
	
	public Radio24160$SetRingtoneReceiver(Radio24160 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		// The two actions are told apart here, but neither branch changes the activity.
		if ("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(action)) {
		} else if ("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(action)) {
		}
	}
}
