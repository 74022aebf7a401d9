package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
* ServiceConnection implementation for audio cache service.
*/
final class Radio24167CacheConnection implements ServiceConnection {
	private static final String TAG = "AudioCacheConnection";

	final Radio24167 radio;

	Radio24167CacheConnection(Radio24167 r0) {
		super();
		this.radio = r0;
	}

	/**
	* Called when the connection with the service has been established, so we can use it to communicate.
	*/
	@Override
	public final void onServiceConnected(ComponentName componentName, IBinder serviceBinder) {
		// Same ServiceBinder cast as the audio connection; another binder type throws here.
		this.radio.audioCacheService = (AudioCacheService) ((ServiceBinder)serviceBinder).getService();
		this.radio.serviceBoundFlag = true;
		// Hands the cache file name to the service as soon as it is bound.
		this.radio.audioCacheService.queueFile("Radio24167_cache.dat");
		this.radio.getRepeatMode();
	}

	/**
	* Called when the connection with the service has been unexpectedly disconnected -- that its process crashed.
	*/
	@Override
	public final void onServiceDisconnected(ComponentName componentName) {
		// Disconnect clears the bound flag and the cache state.
		this.radio.serviceBoundFlag = false;
		this.radio.clearCacheState();
		this.radio.getRepeatMode();
	}
}
