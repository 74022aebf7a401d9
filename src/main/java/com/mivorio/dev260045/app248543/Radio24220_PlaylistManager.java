/*
 * Gives one station a playlist manager whose static methods all forward to inherited static
 * helpers keyed by STATION, so the station's playlist and status are reached without naming the
 * key.
 */
package com.mivorio.dev260045.app248543;

import android.content.ContextWrapper;

/**
 * Radio24220's playlist manager: its actions, broadcasts and status on the one implementation.
 */
public class Radio24220_PlaylistManager extends PlaylistManager {

    private static final String STATION = "Radio24220";

    public Radio24220_PlaylistManager() {
        super("Radio24220_PlaylistManager");
    }

    static Playlist takePlaylist() {
        return getCurrentPlaylist(STATION);
    }

    static void storePlaylist(Playlist p) {
        setCurrentPlaylist(STATION, p);
    }

    static PlaylistStatus getStatus(ContextWrapper context) {
        return getStoredStatus(context, STATION);
    }

    /**
     * The result is true while the station is loading or expanding, as the inherited
     * isLoadingOrExpanding check reports for STATION.
     */
    static boolean hasSavedPlaylist(ContextWrapper context) {
        return isLoadingOrExpanding(context, STATION);
    }

    /**
     * This resolves to the inherited two-argument overload, so it is not recursive.
     */
    static boolean isExpanding(ContextWrapper context) {
        return isExpanding(context, STATION);
    }

    static boolean isSaved(ContextWrapper context) {
        return isSavingOrExpanding(context, STATION);
    }
}
