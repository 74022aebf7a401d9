/*
 * Broadcast receiver holding the Radio24167 activity; Radio24167 registers it for the ringtone
 * service's RINGTONE_SET and ERROR actions, and onReceive compares the incoming action with those
 * two names.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24167$SetRingtoneReceiver extends BroadcastReceiver {
	
	final Radio24167 activity;
	
	public Radio24167$SetRingtoneReceiver(Radio24167
											  activityLocal) {
		activity = activityLocal;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (!"com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(action)) {
			"com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(action);
		}
	}
}
