/*
 * Binds Radio24220 to its audio cache service. On connect it stores the AudioCacheService
 * unwrapped from the ServiceBinder, sets cacheServiceBound and queues the activity's cache file.
 * On disconnect it clears the flag and the service reference.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection3
  implements ServiceConnection
{
  private static final String TAG = "AudioCacheConnection";
  final Radio24220 radio;

  CacheServiceConnection3(Radio24220 radio)
  {
    this.radio = radio;
  }

  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    this.radio.audioCacheService = ((AudioCacheService)((ServiceBinder)service).getService());
    this.radio.cacheServiceBound = true;
    this.radio.audioCacheService.queueFile("Radio24220_cache.dat");
    Radio24220.defaultRepeatMode();
  }

  public final void onServiceDisconnected(ComponentName name)
  {
    this.radio.cacheServiceBound = false;
    Radio24220.clearCacheService(this.radio);
    Radio24220.defaultRepeatMode();
  }
}
