/*
 * Broadcast receiver holding a Radio24219 reference; its onReceive copies that reference into a
 * local and changes nothing.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24219$AudioCacheServiceReceiver extends BroadcastReceiver {
	
	Radio24219 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		Radio24219 radio = activity;
	}
}
