/*
 * Binds the Radio24154 activity to an AudioCacheService: on connect it takes the service from the
 * binder, marks it bound and queues the activity's cache file; on disconnect it clears the flag
 * and resets the activity's cache state.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheConnection3 implements ServiceConnection
{
	final private static String TAG = "AudioCacheConnection";

	final Radio24154 radio;

	AudioCacheConnection3(Radio24154 radio)
	{
		this.radio = radio;
	}

	public final void onServiceConnected(ComponentName name, IBinder service)
	{
		// This connection owns cacheServiceBound. It sets the flag here and clears it on
		// disconnect.
		radio.audioCacheService = (AudioCacheService)((ServiceBinder)service).getService();
		radio.cacheServiceBound = true;

		// The file is queued only after audioCacheService is assigned, because the call goes
		// through that field.
		radio.audioCacheService.queueFile("Radio24154_cache.dat");

		radio.getRepeatMode();
	}

	public final void onServiceDisconnected(ComponentName name)
	{
		radio.cacheServiceBound = false;
		radio.clearCacheState();

		radio.getRepeatMode();
	}
}
