/*
 * Links a Radio24204 screen to the audio cache service. On connect it stores the service taken
 * from the binder, marks it bound and queues the screen's cache file. On disconnect it clears the
 * bound flag and the screen's cache state.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheConnection8 implements ServiceConnection {
	private static final String TAG = "AudioCacheConnection";
	final Radio24204 radio;

	AudioCacheConnection8(Radio24204 radio) {
		this.radio = radio;
	}

	public final void onServiceConnected(ComponentName className, IBinder iBinder) {
		// The binder must be a ServiceBinder wrapping an AudioCacheService, or these casts throw
		// ClassCastException.
		radio.cacheService = (AudioCacheService) ((ServiceBinder)iBinder).getService();
		radio.audioBound = true;
		radio.cacheService.queueFile("Radio24204_cache.dat");
		Radio24204.getServiceSetting();
	}

	public final void onServiceDisconnected(ComponentName arg0) {
		radio.audioBound = false;
		Radio24204.clearCacheState(radio);
		Radio24204.getServiceSetting();
	}
}
