package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Class implementing a broadcast receiver for audio caching service status messages
 *
 */
public class Radio24154$AudioCacheServiceReceiver extends BroadcastReceiver {
	Radio24154 activity;
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Only calls hasDownloads, which returns false, so the broadcast changes nothing.
		Radio24154.hasDownloads();
	}
}
