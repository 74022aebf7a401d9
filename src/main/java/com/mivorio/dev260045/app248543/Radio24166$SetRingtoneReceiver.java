/*
 * Receives the ringtone service's two result actions for the radio screen; it tells them apart,
 * but neither branch changes any state, and it keeps the screen passed to its constructor.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24166$SetRingtoneReceiver extends BroadcastReceiver {

	final Radio24166 radio;

	public Radio24166$SetRingtoneReceiver(Radio24166 radio) {
		super();
		this.radio = radio;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		if ("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(action)) {
		} else if ("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(action)) {
		}
	}
}
