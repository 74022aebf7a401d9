/*
 * Receiver for SetRingtoneService's RINGTONE_SET and ERROR broadcasts, which Radio24173 registers
 * in onStart and unregisters in onStop; it keeps the activity passed to its constructor.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24173$SetRingtoneReceiver extends BroadcastReceiver {

	final Radio24173 activity;

	public Radio24173$SetRingtoneReceiver(Radio24173 radio) {
		super();
		activity = radio;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Both results are currently ignored.
		if (!"com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(action)) {
			"com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(action);
		}
	}
}
