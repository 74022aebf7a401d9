/*
 * Stores the cache service from the binder into Radio24179, sets cacheServiceBound and queues
 * "Radio24179_cache.dat" on connect. On disconnect it clears the flag and passes the radio to
 * access$7100.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheConnection6 implements ServiceConnection {
  final Radio24179 radio;
  private static final String TAG = "AudioCacheConnection";

  AudioCacheConnection6(Radio24179 radio) {
    this.radio = radio;}
  
  @Override
  public final void onServiceConnected(ComponentName name,
      IBinder binder) {
    // A binder that is not a ServiceBinder holding an AudioCacheService throws ClassCastException
    // here, leaving cacheServiceBound untouched.
    radio.audioCacheService = (AudioCacheService) ((ServiceBinder)
        (binder)).getService();
    radio.cacheServiceBound = true;
    radio.audioCacheService.queueFile("Radio24179_cache.dat");
    radio.getRepeatMode();
  }

  @Override
  public final void onServiceDisconnected(ComponentName name) {
    radio.cacheServiceBound = false;
    Radio24179.access$7100(radio);
    radio.getRepeatMode();
  }

}
