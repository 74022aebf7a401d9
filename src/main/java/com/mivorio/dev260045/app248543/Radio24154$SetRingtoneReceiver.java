package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A broadcast receiver for set ringtone service status messages
 *
 */
public class Radio24154$SetRingtoneReceiver extends BroadcastReceiver {
	
	final Radio24154 activity;

	/**
	 * Stores the activity. onReceive reads only the action and shows nothing for either result.
	 */
	public Radio24154$SetRingtoneReceiver(Radio24154 activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// No feedback is shown for ringtone results
		if (!"com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET".equals(action))
		{
			"com.mivorio.dev260045.app248543.SetRingtoneService.ERROR".equals(action);
		}
	}

}
