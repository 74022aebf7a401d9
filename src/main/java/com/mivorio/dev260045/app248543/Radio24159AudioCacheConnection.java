/*
 * Service connection that links the Radio24159 screen to the audio cache service. On connect it
 * stores the service, sets cacheBound and queues the screen's cache file. On disconnect it clears
 * cacheBound and runs the screen's disconnect hook.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio24159AudioCacheConnection implements ServiceConnection {
   private static final String TAG = "AudioCacheConnection";
   final Radio24159 radio;

   Radio24159AudioCacheConnection(Radio24159 radio) {
      this.radio = radio;
   }

   @Override
   public final void onServiceConnected(ComponentName className, IBinder binder) {
      // The binder must be a ServiceBinder that holds an AudioCacheService, otherwise the casts
      // throw.
      this.radio.audioCacheService = (AudioCacheService)((ServiceBinder)binder).getService();
      this.radio.cacheBound = true;
      this.radio.audioCacheService.queueFile("Radio24159_cache.dat");
      this.radio.getRepeatMode();
   }

   @Override
   public final void onServiceDisconnected(ComponentName className) {
      this.radio.cacheBound = false;
      Radio24159.onCacheDisconnected(this.radio);
      this.radio.getRepeatMode();
   }
}
