/*
 * Broadcast receiver whose onReceive only copies the activity field into a local and does nothing
 * else.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio61137$AudioCacheServiceReceiver extends BroadcastReceiver {

	Radio61137 activity;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Radio61137 activity = this.activity;
	}
	
}
