/*
 * Binds Radio24225 to its audio cache service. On connect it stores the AudioCacheService taken
 * from the ServiceBinder, marks it bound and queues the activity's cache file. On disconnect it
 * clears the bound flag and the service reference.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AltCacheServiceConnection
  implements ServiceConnection
{
  private static final String TAG = "AudioCacheConnection";
  final Radio24225 radio;

  AltCacheServiceConnection(Radio24225 radio)
  {
    this.radio = radio;
  }

  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    // The casts assume the binder is a ServiceBinder holding an AudioCacheService; any other
    // binder throws ClassCastException.
    this.radio.audioCacheService = ((AudioCacheService)((ServiceBinder)service).getService());
    this.radio.audioCacheBound = true;
    this.radio.audioCacheService.queueFile("Radio24225_cache.dat");
    this.radio.getRepeatMode();
  }

  public final void onServiceDisconnected(ComponentName name)
  {
    this.radio.audioCacheBound = false;
    Radio24225.clearCacheService(this.radio);
    this.radio.getRepeatMode();
  }
}
