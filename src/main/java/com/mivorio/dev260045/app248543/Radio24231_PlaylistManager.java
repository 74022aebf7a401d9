/*
 * Ties one station to the shared playlist manager, forwarding each static call to an inherited
 * static helper with the STATION key for its playlist slot and stored status.
 */
package com.mivorio.dev260045.app248543;

import android.content.ContextWrapper;

/**
 * Radio24231's playlist manager: its actions, broadcasts and status on the one implementation.
 */
public class Radio24231_PlaylistManager extends PlaylistManager {

    private static final String STATION = "Radio24231";

    /**
     * Passes the class's own name to the superclass constructor; STATION, the key for the static
     * calls, is a separate string.
     */
    public Radio24231_PlaylistManager() {
        super("Radio24231_PlaylistManager");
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
     * The result is true while STATION is loading or expanding, per the inherited check.
     */
    static boolean hasSavedPlaylist(ContextWrapper context) {
        return isLoadingOrExpanding(context, STATION);
    }

    static boolean isExpanding(ContextWrapper context) {
        return isExpanding(context, STATION);
    }

    static boolean isSaved(ContextWrapper context) {
        return isSavingOrExpanding(context, STATION);
    }
}
