package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
* ServiceConnection implementation for audio cache service.
*/
final class Radio24166CacheConnection implements ServiceConnection {
	private static final String TAG = "AudioCacheConnection";

	final Radio24166 radio;

	Radio24166CacheConnection(Radio24166 r0) {
		super();
		this.radio = r0;
	}

	/**
	* Called when the connection with the service has been established, so we can use it to communicate.
	*/
	@Override
	public final void onServiceConnected(ComponentName componentName, IBinder serviceBinder) {
		// Same ServiceBinder cast as the audio connection; another binder type throws here.
		this.radio.cacheService = (AudioCacheService) ((ServiceBinder)serviceBinder).getService();
		this.radio.isFinishing = true;
		// Hands the cache file name to the service as soon as it is bound.
		this.radio.cacheService.queueFile("Radio24166_cache.dat");
		this.radio.getStartIndex();
	}

	/**
	* Called when the connection with the service has been unexpectedly disconnected -- that its process crashed.
	*/
	@Override
	public final void onServiceDisconnected(ComponentName componentName) {
		// Disconnect resets the flag set on connect and clears cache state.
		this.radio.isFinishing = false;
		this.radio.clearCacheState();
		this.radio.getStartIndex();
	}
}
