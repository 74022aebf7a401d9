/*
 * Listens for the ringtone service's RINGTONE_SET and ERROR broadcasts for a Radio24196 owner,
 * which registers it in onStart and unregisters it in onStop; both action branches are empty.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24196$SetRingtoneReceiver extends BroadcastReceiver
{
	final Radio24196 owner;

	public Radio24196$SetRingtoneReceiver(Radio24196 activity)
	{
		owner = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(action))
		{
		}
		else if ("com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(action))
		{
		}
	}
}
