/*
 * Receives the ringtone service's success and error broadcasts for a Radio24220 activity. Both
 * actions are matched, and neither branch takes any action.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24220$SetRingtoneReceiver
extends BroadcastReceiver
{
	final Radio24220 activity;
	
	public Radio24220$SetRingtoneReceiver(Radio24220 activity)
	{
		this.activity = activity;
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
