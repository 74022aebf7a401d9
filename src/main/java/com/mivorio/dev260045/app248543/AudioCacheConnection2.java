/*
 * Binding callback that hands the bound AudioCacheService to the owning AudioService. It sets
 * cacheService and cacheBound on connect and clears both on disconnect.
 */
package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheConnection2 implements ServiceConnection {
    private static final String TAG = "mAudioCacheConnection";
    final AudioService service;

    AudioCacheConnection2(AudioService service) {
        this.service = service;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The binder is cast to ServiceBinder, so a binder of any other type throws
        // ClassCastException here.
        this.service.cacheService = (AudioCacheService) ((ServiceBinder) iBinder).getService();
        this.service.cacheBound = true;
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        this.service.cacheBound = false;
        this.service.cacheService = null;
    }
}
