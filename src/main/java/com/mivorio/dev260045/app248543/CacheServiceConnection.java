/*
 * Connects Radio61140 to the audio cache service. On connect it stores the service, marks it bound
 * and queues a fixed cache file name. On disconnect it clears the flag and lets the activity react
 * through onCacheServiceLost.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {

	CacheServiceConnection(Radio61140 r) {
		radio = r;
	}
	final Radio61140 radio;

	private static final String TAG = "AudioCacheConnection";
			
	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {

		// The binder must be a ServiceBinder, as on the audio connection.
		radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
		radio.cacheServiceBound = true;
		
		radio.audioCacheService.queueFile("Radio61140_cache.dat");
		
		Radio61140.getRepeatMode();
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName className) {
		radio.cacheServiceBound = false;
		radio.onCacheServiceLost();
		
		Radio61140.getRepeatMode();
	}

}
