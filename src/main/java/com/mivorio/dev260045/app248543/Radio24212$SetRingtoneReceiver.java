/*
 * Receives the ringtone service's RINGTONE_SET and ERROR broadcasts while Radio24212 is between
 * onStart and onStop. Both actions are matched, but neither changes the screen.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24212$SetRingtoneReceiver extends BroadcastReceiver
{
	final Radio24212 activity;
	
	public Radio24212$SetRingtoneReceiver(Radio24212 whichactivity)
	{
		activity = whichactivity;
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
