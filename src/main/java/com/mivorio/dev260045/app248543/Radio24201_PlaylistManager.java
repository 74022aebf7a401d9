/*
 * Connects the base PlaylistManager statics to this station's key: every method forwards with
 * STATION, so playlist access and status checks for this station share one entry.
 */
package com.mivorio.dev260045.app248543;

import android.content.ContextWrapper;

/**
 * Radio24201's playlist manager: its actions, broadcasts and status on the one implementation.
 */
public class Radio24201_PlaylistManager extends PlaylistManager {

    private static final String STATION = "Radio24201";

    public Radio24201_PlaylistManager() {
        super("Radio24201_PlaylistManager");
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

    static boolean isActive(ContextWrapper context) {
        return isLoadingOrExpanding(context, STATION);
    }

    /**
     * The call with context and STATION matches the base two-argument isExpanding, not this
     * method, so there is no recursion.
     */
    static boolean isExpanding(ContextWrapper context) {
        return isExpanding(context, STATION);
    }

    static boolean isSaving(ContextWrapper context) {
        return isSavingOrExpanding(context, STATION);
    }
}
