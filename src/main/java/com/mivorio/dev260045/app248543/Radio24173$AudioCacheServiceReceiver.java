package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives audio cache broadcasts; onReceive takes no action.
 */
public class Radio24173$AudioCacheServiceReceiver extends BroadcastReceiver {

	Radio24173 radio;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Audio cache broadcasts are not acted upon here.
		@SuppressWarnings("unused")
		Radio24173 activity = radio;
	}

}
