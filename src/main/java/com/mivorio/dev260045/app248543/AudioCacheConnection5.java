/*
 * Connects an activity of type Radio24161 to the cache service. On connect it stores the service
 * taken from the binder, marks it bound and queues a file. On disconnect it clears the flag and
 * passes the activity to releaseCacheService.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheConnection5
  implements ServiceConnection
{
  private static final String TAG = "AudioCacheConnection";
  final Radio24161 radio;
  
  AudioCacheConnection5(Radio24161 radio)
  {
    this.radio = radio;
  }
  
  @Override
  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    // The binder must be a ServiceBinder whose service is an AudioCacheService, or this cast
    // throws ClassCastException.
    this.radio.cacheService = ((AudioCacheService)((ServiceBinder)service).getService());
    this.radio.serviceBound = true;
    this.radio.cacheService.queueFile("Radio24161_cache.dat");
    Radio24161.getPendingPlaylistId();
  }
  
  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    this.radio.serviceBound = false;
    Radio24161.releaseCacheService(this.radio);
    Radio24161.getPendingPlaylistId();
  }
}
