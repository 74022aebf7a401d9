/*
 * Binds radio to the audio cache service. On connect it takes the service from the binder, marks
 * it ready and queues the radio's own cache file. On disconnect it clears the ready flag before
 * the radio's own disconnect handling runs.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio24199AudioCacheConnection implements ServiceConnection {

	private static final String TAG = "AudioCacheConnection";

	final Radio24199 radio;

	Radio24199AudioCacheConnection(Radio24199 radio) {
		this.radio = radio;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		// serviceReady is set only after the cast succeeds.
		radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();

		radio.serviceReady = true;
		radio.audioCacheService.queueFile("Radio24199_cache.dat");

		Radio24199.getRepeatMode();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		radio.serviceReady = false;
		Radio24199.onCacheDisconnected(radio);

		Radio24199.getRepeatMode();
	}
}
