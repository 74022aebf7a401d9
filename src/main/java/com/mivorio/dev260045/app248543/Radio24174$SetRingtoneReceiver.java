/*
 * Receiver that the activity registers in onStart for the ringtone service's RINGTONE_SET and
 * ERROR broadcasts and unregisters in onStop. It keeps the activity passed to its constructor.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24174$SetRingtoneReceiver extends BroadcastReceiver
{
	final Radio24174 activity;

	public Radio24174$SetRingtoneReceiver(Radio24174 radio)
	{
		this.activity = radio;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		final String action = intent.getAction();
		if (!"com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(action))
		{
			"com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(action);
		}
	}
}
