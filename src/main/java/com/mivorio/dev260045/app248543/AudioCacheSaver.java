package com.mivorio.dev260045.app248543;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the map given in the AUDIO_CACHE extra, as its parcel, to the file named by the FILENAME
 * extra in the app's files directory, and broadcasts SAVED or ERROR.
 */
public class AudioCacheSaver extends IntentService {

    static final String BROADCAST_SAVED = "com.mivorio.dev260045.app248543.AudioCacheSaver.broadcast.SAVED";
    static final String BROADCAST_ERROR = "com.mivorio.dev260045.app248543.AudioCacheSaver.broadcast.ERROR";

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {

        final String fileName = intent.getStringExtra(AudioCacheService.FILENAME);
        final AudioCacheMap cache = (AudioCacheMap) intent.getParcelableExtra("com.mivorio.dev260045.app248543.extra.AUDIO_CACHE");

        final Parcel parcel = Parcel.obtain();
        cache.writeToParcel(parcel, 0);
        final byte[] data = parcel.marshall();
        parcel.recycle();

        String action = BROADCAST_SAVED;
        try (FileOutputStream out = openFileOutput(fileName, MODE_PRIVATE)) {
            out.write(data);
        } catch (IOException e) {
            action = BROADCAST_ERROR;
        }
        sendBroadcast(new Intent(action)
            .addCategory(Intent.CATEGORY_DEFAULT)
            .putExtra(AudioCacheService.FILENAME, fileName));
    }
}
