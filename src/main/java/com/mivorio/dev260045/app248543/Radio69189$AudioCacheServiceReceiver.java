/*
 * Broadcast receiver tied to Radio69189; on each broadcast it calls Radio69189.isDownloadSupported
 * and takes no further action.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio69189$AudioCacheServiceReceiver extends BroadcastReceiver {
	Radio69189 activity;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Radio69189.isDownloadSupported();
	}
}
