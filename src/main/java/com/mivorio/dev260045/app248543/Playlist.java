package com.mivorio.dev260045.app248543;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A station's tracks with the current track, the playlist and repeat modes and the player state
 * shown in the list. Built by PlaylistBuilder; its id is the station's playlist path.
 */
public final class Playlist {
    private static final Random random = new Random();

    final String id;
    final String title;
    final String description;
    final String imageUrl;
    final String type;
    final String folder;
    final String owner;
    final ArrayList<AudioItem> tracks;
    private int currentIndex = -1;
    private PlaylistMode playlistMode;
    private RepeatMode repeatMode;
    private PlaybackState playbackState = PlaybackState.Stopped;

    Playlist(String id, String title, String description, String imageUrl, String type, String folder, String owner,
            List<AudioItem> tracks, PlaylistMode playlistMode, RepeatMode repeatMode) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.type = type;
        this.folder = folder;
        this.owner = owner;
        this.tracks = new ArrayList<AudioItem>(tracks);
        this.playlistMode = playlistMode;
        this.repeatMode = repeatMode;
    }

    /**
     * Whether the station's playlist has entries to expand (remote playlists), so that it is
     * loaded, refreshed and saved through its playlist manager.
     */
    public static boolean isExpandable(Context context, int trackTypesResId, int filesResId) {
        for (String type : PlaylistBuilder.readStrings(context, trackTypesResId)) {
            if (AudioSourceType.parse(type) == AudioSourceType.PLAYLIST) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called before playlists are compared; they need nothing set up first.
     */
    public static void prepare() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getType() {
        return type;
    }

    /**
     * The asset folder that asset tracks are named relative to.
     */
    public String getFolder() {
        return folder;
    }

    public List<AudioItem> getTracks() {
        return tracks;
    }

    public int size() {
        return tracks.size();
    }

    public boolean isValidIndex(int index) {
        return index >= 0 && index < tracks.size();
    }

    /**
     * Null for an index out of range.
     */
    public AudioItem getItem(int index) {
        return isValidIndex(index) ? tracks.get(index) : null;
    }

    public String getUri(int index) {
        AudioItem item = getItem(index);
        return item != null ? item.getUri() : "";
    }

    public int indexOf(AudioItem item) {
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).isSameAs(item)) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfUri(String uri) {
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).getUri().equals(uri)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * -1 when no track is current.
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        if (isValidIndex(index)) {
            currentIndex = index;
        }
    }

    public boolean isCurrentIndex(int index) {
        return index != -1 && index == currentIndex;
    }

    public AudioItem getCurrentItem() {
        return getItem(currentIndex);
    }

    public PlaylistMode getPlaylistMode() {
        return playlistMode;
    }

    public void setPlaylistMode(PlaylistMode mode) {
        playlistMode = mode;
    }

    public RepeatMode getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(RepeatMode mode) {
        repeatMode = mode;
    }

    public PlaybackState getPlayerState() {
        return playbackState;
    }

    public void setPlaybackState(PlaybackState state) {
        playbackState = state;
    }

    /**
     * The same station's playlist, whichever instance and however far expanded.
     */
    public boolean isSamePlaylist(Playlist other) {
        return other != null && id.equals(other.id);
    }

    public boolean isIdentical(Object other) {
        return this == other;
    }

    /**
     * True when the other is this station's playlist held as another instance, e.g. the player's
     * copy, which the caller then takes over.
     */
    public boolean differsFrom(Playlist other) {
        return isSamePlaylist(other) && other != this;
    }

    /**
     * Moves to the track before the current one; the first track wraps to the last only when all
     * tracks repeat, else it stays. In shuffle mode any other track is picked.
     */
    public void previous() {
        move(-1, UpdateMode.MANUAL);
    }

    /**
     * Moves on to the next track: the user's skip (MANUAL) always moves on, while the end of a
     * track (AUTOMATIC) stays on it when one track repeats. After the last track it wraps only when
     * all tracks repeat; otherwise no track is current any more.
     */
    public void next(UpdateMode mode) {
        move(1, mode);
    }

    private void move(int step, UpdateMode mode) {
        if (tracks.isEmpty()) {
            currentIndex = -1;
            return;
        }
        if (mode == UpdateMode.AUTOMATIC && repeatMode == RepeatMode.ONE_TRACK && currentIndex != -1) {
            return;
        }
        if (playlistMode == PlaylistMode.SHUFFLE && tracks.size() > 1) {
            if (currentIndex == -1) {
                currentIndex = random.nextInt(tracks.size());
            } else {
                int next = random.nextInt(tracks.size() - 1);
                currentIndex = (next >= currentIndex) ? next + 1 : next;
            }
            return;
        }
        int next = currentIndex + step;
        if (currentIndex == -1) {
            next = (step > 0) ? 0 : tracks.size() - 1;
        }
        if (repeatMode == RepeatMode.ALL_TRACKS) {
            next = (next + tracks.size()) % tracks.size();
        } else if (next < 0) {
            next = 0;
        } else if (next >= tracks.size()) {
            next = -1;
        }
        currentIndex = next;
    }
}
