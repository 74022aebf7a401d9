/*
 * Binds a Radio24208 activity to its audio cache service. On connect it stores the service taken
 * from the ServiceBinder, sets cacheServiceBound and queues a cache file. On disconnect it clears
 * the flag and calls onCacheServiceLost.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheConnection9 implements ServiceConnection
{
	@SuppressWarnings("unused")
	private static final String TAG = "AudioCacheConnection";
	final Radio24208 radio;

	AudioCacheConnection9(final Radio24208 radio)
	{
		this.radio = radio;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service)
	{
		// The binder must be a ServiceBinder whose service is an AudioCacheService, or these casts
		// throw ClassCastException.
		radio.audioCacheService = (AudioCacheService)((ServiceBinder)service).getService();
		radio.cacheServiceBound = true;

		radio.audioCacheService.queueFile("Radio24208_cache.dat");

		Radio24208.getPlaylistKey();
	}

	@Override
	public final void onServiceDisconnected(ComponentName className)
	{
		radio.cacheServiceBound = false;
		Radio24208.onCacheServiceLost(radio);
		Radio24208.getPlaylistKey();
	}
}
