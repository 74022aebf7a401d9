/*
 * Broadcast receiver tied to the Radio24174 activity through a field; onReceive calls that class's
 * static usesAudioCache query.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24174$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Radio24174 activity;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Radio24174.usesAudioCache();
	}

}
