/*
 * Ties the inherited PlaylistManager helpers to one station key: each static method forwards
 * STATION, so callers get or set only this station's playlist and stored status.
 */
package com.mivorio.dev260045.app248543;

import android.content.ContextWrapper;

/**
 * Radio69188's playlist manager: its actions, broadcasts and status on the one implementation.
 */
public class Radio69188_PlaylistManager extends PlaylistManager {

    /**
     * Key passed to every helper; the constructor's name string adds the _PlaylistManager suffix
     * to it.
     */
    private static final String STATION = "Radio69188";

    public Radio69188_PlaylistManager() {
        super("Radio69188_PlaylistManager");
    }

    static Playlist getPlaylist() {
        return getCurrentPlaylist(STATION);
    }

    static void setPlaylist(Playlist p) {
        setCurrentPlaylist(STATION, p);
    }

    static PlaylistStatus getStatus(ContextWrapper context) {
        return getStoredStatus(context, STATION);
    }

    /**
     * Answers from the loading-or-expanding state, not from whether getPlaylist would return a
     * playlist.
     */
    static boolean hasPlaylist(ContextWrapper context) {
        return isLoadingOrExpanding(context, STATION);
    }

    static boolean isExpanding(ContextWrapper context) {
        return isExpanding(context, STATION);
    }

    static boolean isSaved(ContextWrapper context) {
        return isSavingOrExpanding(context, STATION);
    }
}
