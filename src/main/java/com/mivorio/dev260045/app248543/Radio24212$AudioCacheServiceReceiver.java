package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Has no behavior, and the activity's onStart does not register it.
 */
public class Radio24212$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Radio24212 activity;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Cache broadcasts need no handling in this activity
	}
}
