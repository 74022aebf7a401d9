/*
 * Collects a station's per-track entries and turns them into a Playlist. addTracks() and
 * setResources() queue each track as four strings. build() then turns every queued entry into an
 * AudioItem, or into the tracks of a remote m3u playlist, fetched over HTTP. It moves from PENDING
 * through RUNNING to DONE, or to CANCELLED once cancel() is called. The state is volatile, so a
 * cancel from another thread is seen between entries.
 */
package com.mivorio.dev260045.app248543;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a station's playlist from its titles, files, descriptions and track types (string
 * arrays, xml or raw resources, one entry per track). Remote playlist entries (m3u) are expanded
 * into their tracks; a cancel stops the expansion between entries.
 */
public final class PlaylistBuilder {
    private static final int PENDING = 0;
    private static final int RUNNING = 1;
    private static final int DONE = 2;
    private static final int CANCELLED = 3;

    private String id = "";
    private String title = "";
    private String description = "";
    private String imageUrl = "";
    private String type = "";
    private String owner = "";
    private PlaylistMode playlistMode = PlaylistMode.SEQUENTIAL;
    private RepeatMode repeatMode = RepeatMode.OFF;
    private final ArrayList<AudioItem> tracks = new ArrayList<AudioItem>();
    /**
     * Each entry holds file, title, description and track type, in that order. build() consumes
     * the entries and clears the list.
     */
    private final ArrayList<String[]> pending = new ArrayList<String[]>();
    private volatile int state = PENDING;

    /**
     * The context is not kept, and the id and title stay empty until setName() sets the id.
     */
    public PlaylistBuilder(Context context) {
    }

    public PlaylistBuilder(String id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * The playlist's path, "Station/name": its id, and its first part the asset folder.
     */
    public PlaylistBuilder setName(String path) {
        id = path;
        return this;
    }

    public PlaylistBuilder setResources(Context context, int filesResId, int titlesResId, int descriptionsResId, int trackTypesResId) {
        return addTracks(readStrings(context, filesResId), readStrings(context, titlesResId),
                readStrings(context, descriptionsResId), readStrings(context, trackTypesResId));
    }

    public PlaylistBuilder addTracks(String[] files, String[] titles, String[] descriptions, String[] trackTypes) {
        // The files array decides how many tracks there are. With 3 files and 2 titles, the third
        // track gets the title "".
        for (int i = 0; i < files.length; i++) {
            pending.add(new String[] {files[i], entry(titles, i), entry(descriptions, i), entry(trackTypes, i)});
        }
        return this;
    }

    /**
     * The mode is not stored, so build() expands every playlist entry whatever is passed here.
     */
    public PlaylistBuilder setExpandMode(ExpandMode mode) {
        return this;
    }

    public PlaylistBuilder setPlaylistMode(PlaylistMode mode) {
        playlistMode = mode;
        return this;
    }

    public PlaylistBuilder setRepeatMode(RepeatMode mode) {
        repeatMode = mode;
        return this;
    }

    public PlaylistBuilder setOwner(String owner) {
        this.owner = owner;
        return this;
    }

    public PlaylistBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    public PlaylistBuilder setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public PlaylistBuilder setType(String type) {
        this.type = type;
        return this;
    }

    /**
     * These tracks are already in the list when build() runs, so they come before every queued
     * entry in the result.
     */
    public PlaylistBuilder setTracks(List<AudioItem> tracks) {
        this.tracks.addAll(tracks);
        return this;
    }

    /**
     * The playlist, or null when the build was cancelled.
     */
    public Playlist build() {
        // A builder cancelled before build() returns null without reading any entry.
        if (state == CANCELLED) {
            return null;
        }
        state = RUNNING;
        for (String[] entry : pending) {
            // Cancellation is checked only between entries, so an m3u download already in progress
            // runs to its end.
            if (state == CANCELLED) {
                return null;
            }
            AudioSourceType trackType = AudioSourceType.parse(entry[3]);
            if (trackType == AudioSourceType.PLAYLIST) {
                tracks.addAll(expand(entry[0], entry[2]));
            } else {
                tracks.add(new AudioItem(entry[0], entry[1], entry[2], trackType));
            }
        }
        // Clearing the queue stops a second build() from adding the same entries again.
        pending.clear();
        // This catches a cancel that arrived while the last entry was being expanded.
        if (state == CANCELLED) {
            return null;
        }
        state = DONE;
        int slash = id.indexOf('/');
        // For an id such as "Jazz/evening" the folder is "Jazz". An id with no slash, or one that
        // starts with a slash, gives "".
        String folder = (slash > 0) ? id.substring(0, slash) : "";
        return new Playlist(id, title, description, imageUrl, type, folder, owner, tracks, playlistMode, repeatMode);
    }

    public void cancel() {
        state = CANCELLED;
    }

    public boolean isCancelled() {
        return state == CANCELLED;
    }

    public boolean isPending() {
        return state == PENDING;
    }

    public boolean isRunning() {
        return state == RUNNING;
    }

    /**
     * The tracks of a remote m3u playlist: each address line is a track, titled by the #EXTINF line
     * before it. A playlist that can't be read gives no tracks.
     */
    private static List<AudioItem> expand(String url, String description) {
        // This method only reads the playlist; it never changes the builder's state.
        ArrayList<AudioItem> items = new ArrayList<AudioItem>();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String title = null;
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                line = line.trim();
                if (line.startsWith("#EXTINF:")) {
                    // The title is the text after the first comma, so "#EXTINF:180,Artist - Song"
                    // gives "Artist - Song". With no comma, indexOf returns -1 and the whole line,
                    // tag included, becomes the title.
                    title = line.substring(line.indexOf(',') + 1).trim();
                } else if (line.length() > 0 && !line.startsWith("#")) {
                    // A relative line is resolved against the playlist's own address, so it points
                    // into the same directory.
                    String address = new URL(new URL(url), line).toString();
                    if (title == null) {
                        // With no #EXTINF line before it, the track is titled by the last path
                        // segment of its address.
                        title = address.substring(address.lastIndexOf('/') + 1);
                    }
                    items.add(new AudioItem(address, title, description, AudioSourceType.URI));
                    // Resetting the title means an #EXTINF line names only the address that
                    // follows it.
                    title = null;
                }
            }
            reader.close();
        } catch (IOException e) {
            // Any read error discards the tracks read so far, and so does a malformed line, since
            // MalformedURLException is an IOException. The result is all of the playlist's tracks
            // or none.
            items.clear();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return items;
    }

    private static String entry(String[] values, int index) {
        // A shorter array yields "" for its missing entries.
        return (index < values.length) ? values[index] : "";
    }

    /**
     * The entries of a string array, xml (item elements) or raw (one per line) resource.
     */
    static String[] readStrings(Context context, int resId) {
        Resources res = context.getResources();
        // The resource's type name picks the format: "xml", "raw", or a string array for any other
        // type.
        String kind = res.getResourceTypeName(resId);
        ArrayList<String> values = new ArrayList<String>();
        try {
            if ("xml".equals(kind)) {
                XmlResourceParser parser = res.getXml(resId);
                try {
                    for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                        // Every item element at any depth adds its text, in document order.
                        if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                            values.add(parser.nextText());
                        }
                    }
                } finally {
                    parser.close();
                }
            } else if ("raw".equals(kind)) {
                InputStream in = res.openRawResource(resId);
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    // Each line becomes one entry as it stands, so blank lines give empty entries.
                    values.add(line);
                }
                reader.close();
            } else {
                return res.getStringArray(resId);
            }
        } catch (XmlPullParserException e) {
            // Parse and read errors both come out as Resources.NotFoundException naming the
            // resource, so callers catch just one exception type.
            throw new Resources.NotFoundException("Unreadable playlist data " + res.getResourceEntryName(resId));
        } catch (IOException e) {
            throw new Resources.NotFoundException("Unreadable playlist data " + res.getResourceEntryName(resId));
        }
        return values.toArray(new String[values.size()]);
    }
}
