/*
 * Broadcast receiver tied to a Radio24167 activity through its activity field, which onReceive
 * reads.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24167$AudioCacheServiceReceiver
	extends BroadcastReceiver {
	
	Radio24167 activity;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Radio24167 activityLocal = activity;
	}

}
