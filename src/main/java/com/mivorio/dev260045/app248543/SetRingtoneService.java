/*
 * onHandleIntent runs each request on the IntentService worker thread. It reads the item, asset
 * folder and RingtoneManager type from the extras, calls setSound, then broadcasts the result
 * action with the default category. setSound inserts a media store row first, then copies the
 * track's bytes into it, and only then points the system default of that type at the new URI. If
 * the copy fails, the row is deleted again.
 */
package com.mivorio.dev260045.app248543;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Adds a copy of a track to the media store, in its shared ringtones, notifications or alarms
 * folder, and makes it the phone's sound of that kind. The outcome is broadcast as RINGTONE_SET or
 * ERROR.
 */
public class SetRingtoneService extends IntentService {
    /**
     * These are the extra keys for the parcelable AudioItem, the asset folder and the
     * RingtoneManager type; the two BROADCAST_ values are the result actions.
     */
    public static final String AUDIO_ITEM = "com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_ITEM";
    public static final String AUDIO_FOLDER = "com.mivorio.dev260045.app248543.SetRingtoneService.AUDIO_FOLDER";
    public static final String RINGTONE_TYPE = "com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_TYPE";
    public static final String BROADCAST_RINGTONE_SET = "com.mivorio.dev260045.app248543.SetRingtoneService.RINGTONE_SET";
    public static final String BROADCAST_ERROR = "com.mivorio.dev260045.app248543.SetRingtoneService.ERROR";

    public SetRingtoneService() {
        super("SetRingtoneService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AudioItem item = (AudioItem) intent.getParcelableExtra(AUDIO_ITEM);
        String folder = intent.getStringExtra(AUDIO_FOLDER);
        // The type is -1 when the extra is missing; setSound then files the copy under ringtones
        // with none of the three IS_ flags set.
        int type = intent.getIntExtra(RINGTONE_TYPE, -1);
        // The action starts as success, and only the two caught exception types switch it to the
        // error action.
        String action = BROADCAST_RINGTONE_SET;
        try {
            setSound(item, folder, type);
        } catch (IOException e) {
            e.printStackTrace();
            action = BROADCAST_ERROR;
        } catch (SecurityException e) {
            // Changing the phone's sounds needs the WRITE_SETTINGS grant.
            e.printStackTrace();
            action = BROADCAST_ERROR;
        }
        Intent broadcast = new Intent(action);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(broadcast);
    }

    private void setSound(AudioItem item, String folder, int type) throws IOException {
        String uri = item.getUri();
        // The display name is the text after the last slash, so "a/b/song.mp3" gives "song.mp3";
        // with no slash, lastIndexOf gives -1 and the whole URI is used.
        String name = uri.substring(uri.lastIndexOf('/') + 1);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
        // The MIME type is looked up from the text after the last dot ("mp3" above); a name with
        // no dot passes the whole name as the extension.
        values.put(MediaStore.MediaColumns.MIME_TYPE,
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1)));
        // Alarm and notification types get their own shared folders; every other type, ringtone
        // included, goes to the ringtones folder.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, type == RingtoneManager.TYPE_ALARM
                ? Environment.DIRECTORY_ALARMS
                : (type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS
                        : Environment.DIRECTORY_RINGTONES));
        // At most one of the three flags is true, the one matching the type, and IS_MUSIC is
        // cleared so the entry is not marked as music.
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
        // The row must exist before any bytes are copied, because its URI is what gets opened for
        // writing below.
        Uri sound = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        if (sound == null) {
            throw new IOException("The media store did not take " + name);
        }

        // Assets are named relative to the playlist's folder, as the stations open them.
        InputStream in;
        try {
            // For example, folder "lists" with uri "a.mp3" opens asset "lists/a.mp3", while a null
            // or empty folder opens "a.mp3"; non-asset local tracks are read as a file path,
            // anything else as a URL stream.
            if (item.isAsset()) {
                in = getAssets().open((folder != null && !"".equals(folder)) ? folder + "/" + uri : uri);
            } else if (item.getTrackType().isLocal()) {
                in = new FileInputStream(uri);
            } else {
                in = new URL(uri).openStream();
            }
            OutputStream out = getContentResolver().openOutputStream(sound);
            try {
                // The loop copies in 8 KiB chunks until read returns -1, writing only count bytes
                // each time since a read may fill less than the buffer.
                byte[] buffer = new byte[8192];
                for (int count = in.read(buffer); count != -1; count = in.read(buffer)) {
                    out.write(buffer, 0, count);
                }
            } finally {
                // Both streams are closed in the finally block even when the copy throws.
                in.close();
                out.close();
            }
        } catch (IOException e) {
            // Any IOException from opening or copying removes the half-filled row, then is
            // rethrown so onHandleIntent broadcasts the error.
            getContentResolver().delete(sound, null, null);
            throw e;
        }
        // This call is reached only after a complete copy, so the default never points at a
        // partial entry.
        RingtoneManager.setActualDefaultRingtoneUri(this, type, sound);
    }
}
