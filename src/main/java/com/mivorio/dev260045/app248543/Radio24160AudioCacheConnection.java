/*
 * Service connection that links the Radio24160 screen to the audio cache service. On connect it
 * stores the service, sets sPendingFlag and queues the screen's cache file. On disconnect it
 * clears that flag and runs the screen's disconnect hook.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio24160AudioCacheConnection implements ServiceConnection {
   private static final String TAG = "AudioCacheConnection";
   final Radio24160 radio;

   Radio24160AudioCacheConnection(Radio24160 radio) {
      this.radio = radio;
   }

   @Override
   public final void onServiceConnected(ComponentName className, IBinder binder) {
      // The binder must be a ServiceBinder that wraps an AudioCacheService, otherwise the casts
      // throw.
      this.radio.audioCacheService = (AudioCacheService)((ServiceBinder)binder).getService();
      this.radio.sPendingFlag = true;
      this.radio.audioCacheService.queueFile("Radio24160_cache.dat");
      Radio24160.getRepeatMode();
   }

   @Override
   public final void onServiceDisconnected(ComponentName className) {
      this.radio.sPendingFlag = false;
      Radio24160.onCacheDisconnected(this.radio);
      Radio24160.getRepeatMode();
   }
}
