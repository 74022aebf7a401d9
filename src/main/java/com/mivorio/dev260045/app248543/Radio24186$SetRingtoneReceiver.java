package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Receives the results of setting a ringtone; no action is taken on them
public class Radio24186$SetRingtoneReceiver extends BroadcastReceiver {
	/**
	 * Registered in onStart and unregistered in onStop, so it receives broadcasts only between
	 * those two calls.
	 */
	final Radio24186 activity;
	
	public Radio24186$SetRingtoneReceiver(Radio24186 activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (!"com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(action)) {
			"com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(action);
		}
	}		
}
