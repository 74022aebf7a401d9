/*
 * Tracks the binding to the audio cache service for Radio40480. On connect it stores the service,
 * sets hasCache and queues the activity's cache file; on disconnect it clears hasCache and calls
 * releaseCacheService.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection4 implements ServiceConnection {
	final Radio40480 radio;
	private static final String TAG = "AudioCacheConnection";

	CacheServiceConnection4(Radio40480 radio) {
		this.radio = radio;
	}

	public final void onServiceConnected(ComponentName name, IBinder service) {
		// The binder must be a ServiceBinder, or this cast throws.
		radio.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
		radio.hasCache = true;
		radio.cacheService.queueFile("Radio40480_cache.dat");
		Radio40480.currentTrackIndex();
	}

	public final void onServiceDisconnected(ComponentName name) {
		radio.hasCache = false;
		radio.releaseCacheService();
		Radio40480.currentTrackIndex();
	}
}
