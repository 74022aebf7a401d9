/*
 * Links a Radio24205 screen to the audio cache service. On connect it stores the service from the
 * binder, sets serviceBound and queues the screen's own cache file. On disconnect it clears that
 * flag and the screen's cache state.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheConnectionCopy implements ServiceConnection
{
	private static final String TAG = "AudioCacheConnection";

	AudioCacheConnectionCopy(Radio24205 radio)
	{
		this.radio = radio;
	}

	public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
	{
		// The binder must be a ServiceBinder holding an AudioCacheService, or these casts throw
		// ClassCastException.
		radio.cacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
		radio.serviceBound = true;
		radio.cacheService.queueFile("Radio24205_cache.dat");
		Radio24205.getRepeatMode();
	}

	public final void onServiceDisconnected(ComponentName componentname)
	{
		radio.serviceBound = false;
		Radio24205.clearCacheState(radio);
		Radio24205.getRepeatMode();
	}

	final Radio24205 radio;
}
