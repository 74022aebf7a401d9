package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection3
  implements ServiceConnection
{
  private static final String TAG = "AudioCacheConnection";
  final Radio24220 radio;

  CacheServiceConnection3(Radio24220 paramRadio24220)
  {
    this.radio = paramRadio24220;
  }

  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    // The binder must be a ServiceBinder wrapping an AudioCacheService, or the cast fails.
    this.radio.audioCacheService = ((AudioCacheService)((ServiceBinder)paramIBinder).getService());
    this.radio.cacheServiceBound = true;
    // Each radio class queues its own cache file name.
    this.radio.audioCacheService.queueFile("Radio24220_cache.dat");
    Radio24220.defaultRepeatMode();
  }

  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    // The flag is cleared first, then the service reference.
    this.radio.cacheServiceBound = false;
    Radio24220.clearCacheService(this.radio);
    Radio24220.defaultRepeatMode();
  }
}
