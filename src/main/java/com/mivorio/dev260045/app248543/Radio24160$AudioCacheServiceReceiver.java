/*
 * Takes cache broadcasts for the radio screen and does nothing with any of them.
 */
package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio24160$AudioCacheServiceReceiver extends BroadcastReceiver {

	Radio24160 activity;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Cache broadcasts need no handling here.
	}

}
