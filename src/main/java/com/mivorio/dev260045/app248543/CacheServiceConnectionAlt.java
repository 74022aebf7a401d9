/*
 * Tracks the binding to the audio cache service for Radio40483. On connect it stores the service,
 * sets cacheServiceBound and queues that activity's cache file; on disconnect it clears the flag
 * and calls releaseCacheService.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionAlt implements ServiceConnection {
	final Radio40483 radio;
	private static final String TAG = "AudioCacheConnection";

	CacheServiceConnectionAlt(Radio40483 radio) {
		this.radio = radio;
	}

	public final void onServiceConnected(ComponentName name, IBinder service) {
		// The binder must be a ServiceBinder, or this cast throws.
		radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
		radio.cacheServiceBound = true;
		radio.audioCacheService.queueFile("Radio40483_cache.dat");
		Radio40483.getDefaultRepeatMode();
	}

	public final void onServiceDisconnected(ComponentName name) {
		radio.cacheServiceBound = false;
		radio.releaseCacheService();
		Radio40483.getDefaultRepeatMode();
	}
}
