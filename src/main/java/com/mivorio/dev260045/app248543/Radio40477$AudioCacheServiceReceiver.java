package com.mivorio.dev260045.app248543;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Receiver for messages sent from the cache service.
public class Radio40477$AudioCacheServiceReceiver extends BroadcastReceiver {

	Radio40477 radio;

	/**
	 * Takes no action for any broadcast it receives.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
