/*
 * Receives the ringtone service's RINGTONE_SET and ERROR broadcasts for Radio69189, which
 * registers it in onStart and unregisters it in onStop.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio69189$SetRingtoneReceiver extends BroadcastReceiver {
	final Radio69189 activity;

	/**
	 * Keeps the activity it was created for; onStart creates one instance for each registration.
	 */
	public Radio69189$SetRingtoneReceiver(Radio69189 activity) {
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
