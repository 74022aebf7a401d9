/*
 * Binds Radio24155 to an AudioCacheService: on connect it keeps the service, sets cacheBound and
 * queues the activity's cache file; on disconnect it clears cacheBound and resets the activity's
 * cache state.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class SecondAudioCacheConnection implements ServiceConnection
{
	final private static String TAG = "AudioCacheConnection";

	final Radio24155 radio;

	SecondAudioCacheConnection(Radio24155 radio)
	{
		this.radio = radio;
	}
	
	public final void onServiceConnected(ComponentName name, IBinder service)
	{
		radio.audioCache = (AudioCacheService)((ServiceBinder)service).getService();
		radio.cacheBound = true;
		
		// The file is queued after audioCache is assigned, because the call goes through that
		// field.
		radio.audioCache.queueFile("Radio24155_cache.dat");
		
		Radio24155.getRepeatMode();
	}
	
	public final void onServiceDisconnected(ComponentName name)
	{
		radio.cacheBound = false;
		Radio24155.clearCacheState(radio);
		
		Radio24155.getRepeatMode();
	}
}
