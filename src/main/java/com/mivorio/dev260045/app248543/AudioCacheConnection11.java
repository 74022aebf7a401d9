package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheConnection11
	implements ServiceConnection
{
	private static final String TAG = "AudioCacheConnection";
	final Radio24219 radio;

	AudioCacheConnection11(Radio24219 radio)
	{
		this.radio = radio;
	}

	public final void onServiceConnected(ComponentName name, IBinder binder)
	{
		// cacheServiceBound marks the cache service as bound. The service is then given
		// Radio24219_cache.dat.
		this.radio.cacheService = ((AudioCacheService)((ServiceBinder)binder).getService());
		this.radio.cacheServiceBound = true;
		this.radio.cacheService.queueFile("Radio24219_cache.dat");
		Radio24219.getPlaybackMode();
	}

	public final void onServiceDisconnected(ComponentName name)
	{
		// On disconnect, cacheServiceBound is cleared before releaseCache runs.
		this.radio.cacheServiceBound = false;
		Radio24219.releaseCache(this.radio);
		Radio24219.getPlaybackMode();
	}
}
