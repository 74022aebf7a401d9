package com.mivorio.dev260045.app248543;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Reads the cache file named by the FILENAME extra from the app's files directory and broadcasts
 * the map it holds (LOADED), or ERROR. A file not yet saved loads as an empty map.
 */
public class AudioCacheLoader extends IntentService {

    static final String BROADCAST_LOADED = "com.mivorio.dev260045.app248543.AudioCacheLoader.broadcast.LOADED";
    static final String BROADCAST_ERROR = "com.mivorio.dev260045.app248543.AudioCacheLoader.broadcast.ERROR";

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {

        final String fileName = intent.getStringExtra(AudioCacheService.FILENAME);
        AudioCacheMap cache;
        try {
            final ByteArrayOutputStream data = new ByteArrayOutputStream();
            try (FileInputStream in = openFileInput(fileName)) {
                final byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    data.write(buffer, 0, count);
                }
            }
            final Parcel parcel = Parcel.obtain();
            parcel.unmarshall(data.toByteArray(), 0, data.size());
            parcel.setDataPosition(0);
            cache = new AudioCacheMap(parcel, (byte) 0);
            parcel.recycle();
        } catch (FileNotFoundException e) {
            // nothing saved yet, so the cache starts empty
            cache = new AudioCacheMap();
        } catch (Exception e) {
            // unreadable file or parcel
            sendBroadcast(new Intent(BROADCAST_ERROR)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra(AudioCacheService.FILENAME, fileName));
            return;
        }

        sendBroadcast(new Intent(BROADCAST_LOADED)
            .addCategory(Intent.CATEGORY_DEFAULT)
            .putExtra("com.mivorio.dev260045.app248543.extra.AUDIO_CACHE", cache)
            .putExtra(AudioCacheService.FILENAME, fileName));
    }
}
