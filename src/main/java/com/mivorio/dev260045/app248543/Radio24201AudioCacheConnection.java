/*
 * Connects radio to the audio cache service. On connect it takes the service from the binder,
 * records the binding and queues the radio's own cache file. On disconnect it clears the flag,
 * then lets the radio handle the lost cache.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio24201AudioCacheConnection implements ServiceConnection {

	private static final String TAG = "AudioCacheConnection";

	final Radio24201 radio;

	Radio24201AudioCacheConnection(Radio24201 radio) {
		this.radio = radio;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		radio.mCacheService = (AudioCacheService) ((ServiceBinder) service).getService();

		// mCacheServiceBound is set before the cache file is queued.
		radio.mCacheServiceBound = true;
		radio.mCacheService.queueFile("Radio24201_cache.dat");

		Radio24201.getRepeatMode();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		radio.mCacheServiceBound = false;
		Radio24201.onCacheDisconnected(radio);

		Radio24201.getRepeatMode();
	}
}
