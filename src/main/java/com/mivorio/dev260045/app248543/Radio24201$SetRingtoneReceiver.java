/*
 * Broadcast receiver that the radio activity registers in onStart for the ringtone service's
 * RINGTONE_SET and ERROR actions; it keeps the activity it was built with and reads each
 * broadcast's action.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24201$SetRingtoneReceiver extends BroadcastReceiver {
	final Radio24201 activity;
	public Radio24201$SetRingtoneReceiver(Radio24201 activity) {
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
