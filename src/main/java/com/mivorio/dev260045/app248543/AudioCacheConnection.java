/*
 * Tracks the radio screen's binding to AudioCacheService. On connect it stores the service, marks
 * the cache available and queues the screen's cache data file. On disconnect it undoes that state.
 * Both callbacks call getPlaybackOptions and drop its result.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheConnection implements ServiceConnection {
	private static final String TAG = "AudioCacheConnection";
	final Radio61138 radio;

	AudioCacheConnection(Radio61138 r) {
		radio = r;
	}

	public final void onServiceConnected(ComponentName name, IBinder service) {
		// The binder must be a ServiceBinder wrapping an AudioCacheService, or these casts throw.
		radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service)
				.getService();
		radio.cacheAvailable = true;
		radio.audioCacheService.queueFile("Radio61138_cache.dat");
		Radio61138.getPlaybackOptions();
	}

	public final void onServiceDisconnected(ComponentName name) {
		// The flag is cleared first; clearCacheState then drops the audioCacheService reference.
		radio.cacheAvailable = false;
		Radio61138.clearCacheState(radio);
		Radio61138.getPlaybackOptions();
	}
}
