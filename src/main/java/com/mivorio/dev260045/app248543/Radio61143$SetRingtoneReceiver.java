/*
 * Receiver registered by Radio61143 for the ringtone service's RINGTONE_SET and ERROR broadcasts;
 * onReceive only compares the action with those names and changes no state.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio61143$SetRingtoneReceiver extends BroadcastReceiver {

	final Radio61143 activity;

	public Radio61143$SetRingtoneReceiver(Radio61143 activity) {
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
