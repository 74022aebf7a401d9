/*
 * Ties the inherited PlaylistManager helpers to the key "Radio24159". Each static method passes
 * STATION to an inherited call, and the constructor gives the superclass this manager's own name.
 */
package com.mivorio.dev260045.app248543;

import android.content.ContextWrapper;

/**
 * Radio24159's playlist manager: its actions, broadcasts and status on the one implementation.
 */
public class Radio24159_PlaylistManager extends PlaylistManager {

    /**
     * Every helper below shares this key, so changing it moves all of them to another key's
     * playlist and status together.
     */
    private static final String STATION = "Radio24159";

    public Radio24159_PlaylistManager() {
        super("Radio24159_PlaylistManager");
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
     * Gives the inherited isExpanding result for STATION.
     */
    static boolean isLoading(ContextWrapper context) {
        return isExpanding(context, STATION);
    }

    static boolean isRunning(ContextWrapper context) {
        return isLoadingOrExpanding(context, STATION);
    }

    static boolean isBusy(ContextWrapper context) {
        return isSavingOrExpanding(context, STATION);
    }
}
