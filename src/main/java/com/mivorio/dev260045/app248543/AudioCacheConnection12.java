/*
 * Binds the activity to the audio cache service. On connect it stores the service in the shared
 * cacheService field, raises pendingFlag and queues the activity's cache file. On disconnect it
 * lowers the flag and passes cleanup to the activity. Both paths end by calling
 * currentPlaybackOptions.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheConnection12 implements ServiceConnection {
	// Constants
	private static final String TAG = "AudioCacheConnection";
	// Instance reference
	final Radio24229 radio;

	// -------------------------------------------------------------------------
	// Constructor
	// -------------------------------------------------------------------------

	AudioCacheConnection12(final Radio24229 radio) {
		this.radio = radio;
	}

	// -------------------------------------------------------------------------
	// ServiceConnection implementation
	// -------------------------------------------------------------------------

	@Override
	public final void onServiceConnected(final ComponentName name,
			final IBinder service) {
		// The binder must be a ServiceBinder; any other IBinder type throws ClassCastException at
		// this cast.
		radio.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
		radio.pendingFlag = true;
		radio.cacheService.queueFile("Radio24229_cache.dat");
		Radio24229.currentPlaybackOptions();
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		radio.pendingFlag = false;
		Radio24229.onCacheDisconnected(radio);
		Radio24229.currentPlaybackOptions();
	}
}
