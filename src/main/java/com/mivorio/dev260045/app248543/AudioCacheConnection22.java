/*
 * Stores the cache service from the binder into Radio24186, sets serviceStarted and queues
 * "Radio24186_cache.dat" on connect. On disconnect it clears serviceStarted and passes the radio
 * to access$7100.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheConnection22 implements ServiceConnection {
  final Radio24186 radio;
  private static final String TAG = "AudioCacheConnection";

  AudioCacheConnection22(Radio24186 radio) {
    this.radio = radio;}
  
  @Override
  public final void onServiceConnected(ComponentName name,
      IBinder binder) {
    // The double cast expects a ServiceBinder whose service is an AudioCacheService; any other
    // binder throws ClassCastException before any flag changes.
    radio.audioCacheService = (AudioCacheService) ((ServiceBinder)
        (binder)).getService();
    radio.serviceStarted = true;
    radio.audioCacheService.queueFile("Radio24186_cache.dat");
    radio.getRepeatMode();
  }

  @Override
  public final void onServiceDisconnected(ComponentName name) {
    // The started flag is cleared first, then the service reference.
    radio.serviceStarted = false;
    Radio24186.access$7100(radio);
    radio.getRepeatMode();
  }

}
