/*
 * Binds one station to the shared playlist manager: a playlist stored through setPlaylist is read
 * back by getPlaylist, and the status checks query the same STATION key.
 */
package com.mivorio.dev260045.app248543;

import android.content.ContextWrapper;

/**
 * Radio24229's playlist manager: its actions, broadcasts and status on the one implementation.
 */
public class Radio24229_PlaylistManager extends PlaylistManager {

    private static final String STATION = "Radio24229";

    public Radio24229_PlaylistManager() {
        super("Radio24229_PlaylistManager");
    }

    static Playlist getPlaylist() {
        return getCurrentPlaylist(STATION);
    }

    /**
     * Stores p under STATION through the inherited static helper, where getPlaylist reads it back.
     */
    static void setPlaylist(Playlist p) {
        setCurrentPlaylist(STATION, p);
    }

    static PlaylistStatus getStatus(ContextWrapper context) {
        return getStoredStatus(context, STATION);
    }

    static boolean isRunning(ContextWrapper context) {
        return isLoadingOrExpanding(context, STATION);
    }

    /**
     * This calls the inherited overload that takes the key, not itself.
     */
    static boolean isExpanding(ContextWrapper context) {
        return isExpanding(context, STATION);
    }

    static boolean isSaved(ContextWrapper context) {
        return isSavingOrExpanding(context, STATION);
    }
}
