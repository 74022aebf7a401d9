/*
 * Saves a playlist, with its tracks, modes and current index, as one JSON object in an app-private
 * file, and reads it back. write serialises the playlist held by the store and stamps savedAt.
 * read only loads the raw JSON and savedAt, and getPlaylist builds the Playlist from that JSON
 * later, so read must come first for a saved playlist to be returned. Progress goes into the
 * volatile state field, which another thread can poll through the is* methods.
 */
package com.mivorio.dev260045.app248543;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads and writes a saved playlist as JSON in the app's files, with the time it was saved.
 */
public final class PlaylistStore {
    /**
     * When the playlist was saved, in milliseconds since the epoch.
     */
    public long savedAt;
    /**
     * Volatile so that a thread polling the is* methods sees changes made by the thread running
     * read or write.
     */
    public volatile PlaylistStoreState state = PlaylistStoreState.PENDING;
    private Playlist playlist;
    /**
     * Set only by read; while it is null, getPlaylist returns the constructor's playlist
     * unchanged.
     */
    private JSONObject json;

    public PlaylistStore() {
    }

    public PlaylistStore(Playlist playlist) {
        this.playlist = playlist;
    }

    /**
     * Throws FileNotFoundException when nothing was saved under the name, and IOException when the
     * file can't be read as a playlist.
     */
    public void read(Context context, String filename) throws IOException {
        state = PlaylistStoreState.RUNNING;
        try {
            InputStream in = context.openFileInput(filename);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Copies the stream in 4096-byte chunks until read returns -1, so the whole file is
            // gathered before it is decoded as UTF-8.
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            json = new JSONObject(bytes.toString("UTF-8"));
            // A missing or non-numeric savedAt throws JSONException, which the catch below turns
            // into an IOException.
            savedAt = json.getLong("savedAt");
        } catch (JSONException e) {
            state = PlaylistStoreState.FAILED;
            throw new IOException("Unreadable playlist " + filename, e);
        } catch (IOException e) {
            state = PlaylistStoreState.FAILED;
            throw e;
        }
        // Moves to DONE only if the state is still RUNNING, so a CANCELLED set by another thread
        // during the read is kept.
        if (state == PlaylistStoreState.RUNNING) {
            state = PlaylistStoreState.DONE;
        }
    }

    /**
     * The playlist that read() found, or null.
     */
    public Playlist getPlaylist(Context context) {
        if (json == null) {
            return playlist;
        }
        try {
            // The playlist is rebuilt from the JSON on every call and replaces the previous field
            // value.
            JSONArray items = json.getJSONArray("tracks");
            ArrayList<AudioItem> tracks = new ArrayList<AudioItem>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                // write's put drops keys whose value is null, and getString needs these keys, so a
                // track saved with a null uri, title or description fails to load here. valueOf
                // accepts only a name written by type.name(); any other name throws
                // IllegalArgumentException out of this method.
                AudioItem track = new AudioItem(item.getString("uri"), item.getString("title"),
                        item.getString("description"), AudioSourceType.valueOf(item.getString("type")));
                // A null optional field was left out by write, and optString's null fallback turns
                // that absent key back into null.
                track.artist = item.optString("artist", null);
                track.album = item.optString("album", null);
                track.year = item.optString("year", null);
                track.genre = item.optString("genre", null);
                track.artwork = item.optString("artwork", null);
                track.duration = item.getInt("duration");
                tracks.add(track);
            }
            playlist = new Playlist(json.getString("id"), json.getString("title"), json.getString("description"),
                    json.getString("imageUrl"), json.getString("type"), json.getString("folder"), json.getString("owner"),
                    tracks, PlaylistMode.valueOf(json.getString("playlistMode")), RepeatMode.valueOf(json.getString("repeatMode")));
            playlist.setCurrentIndex(json.getInt("currentIndex"));
        } catch (JSONException e) {
            state = PlaylistStoreState.FAILED;
            playlist = null;
        }
        return playlist;
    }

    public void write(Context context, String filename) throws IOException {
        state = PlaylistStoreState.RUNNING;
        try {
            JSONArray items = new JSONArray();
            // With the no-argument constructor, playlist stays null here unless getPlaylist has
            // already built it from a read.
            for (AudioItem track : playlist.getTracks()) {
                items.put(new JSONObject().put("uri", track.uri).put("title", track.title)
                        .put("description", track.description).put("type", track.type.name())
                        .put("artist", track.artist).put("album", track.album).put("year", track.year)
                        .put("genre", track.genre).put("artwork", track.artwork).put("duration", track.duration));
            }
            // savedAt takes the new time before the file is opened, so it keeps that time even if
            // the write below fails.
            savedAt = System.currentTimeMillis();
            JSONObject out = new JSONObject().put("savedAt", savedAt).put("id", playlist.id).put("title", playlist.title)
                    .put("description", playlist.description).put("imageUrl", playlist.imageUrl).put("type", playlist.type)
                    .put("folder", playlist.folder).put("owner", playlist.owner)
                    .put("playlistMode", playlist.getPlaylistMode().name()).put("repeatMode", playlist.getRepeatMode().name())
                    .put("currentIndex", playlist.getCurrentIndex()).put("tracks", items);
            FileOutputStream file = context.openFileOutput(filename, Context.MODE_PRIVATE);
            try {
                file.write(out.toString().getBytes("UTF-8"));
            } finally {
                file.close();
            }
        } catch (JSONException e) {
            state = PlaylistStoreState.FAILED;
            throw new IOException("Playlist not written " + filename, e);
        } catch (IOException e) {
            state = PlaylistStoreState.FAILED;
            throw e;
        }
        if (state == PlaylistStoreState.RUNNING) {
            state = PlaylistStoreState.DONE;
        }
    }

    /**
     * Nothing in this class sets CANCELLED; it can only come from outside, through the public
     * state field.
     */
    public boolean isCancelled() {
        return state == PlaylistStoreState.CANCELLED;
    }

    public boolean isFailed() {
        return state == PlaylistStoreState.FAILED;
    }

    public boolean isPending() {
        return state == PlaylistStoreState.PENDING;
    }

    public boolean isRunning() {
        return state == PlaylistStoreState.RUNNING;
    }
}
