/*
 * Binds the base PlaylistManager helpers to one station key: every static method forwards to a
 * base method with STATION, so this station's current playlist and status are read and written
 * under the same key.
 */
package com.mivorio.dev260045.app248543;

import android.content.ContextWrapper;

/**
 * Radio24186's playlist manager: its actions, broadcasts and status on the one implementation.
 */
public class Radio24186_PlaylistManager extends PlaylistManager {

    private static final String STATION = "Radio24186";

    public Radio24186_PlaylistManager() {
        super("Radio24186_PlaylistManager");
    }

    static Playlist takePlaylist() {
        return getCurrentPlaylist(STATION);
    }

    static void setPlaylist(Playlist p) {
        setCurrentPlaylist(STATION, p);
    }

    static PlaylistStatus getStatus(ContextWrapper context) {
        return getStoredStatus(context, STATION);
    }

    /**
     * True exactly when the base isLoadingOrExpanding check is true for this station.
     */
    static boolean isPlaylistReady(ContextWrapper context) {
        return isLoadingOrExpanding(context, STATION);
    }

    static boolean isPlaylistExpanding(ContextWrapper context) {
        return isExpanding(context, STATION);
    }

    static boolean isPlaylistBusy(ContextWrapper context) {
        return isSavingOrExpanding(context, STATION);
    }
}
