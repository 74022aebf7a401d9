/*
 * Ties one station to the shared playlist manager: every static method forwards to an inherited
 * static helper with the STATION key, so callers pass no key of their own.
 */
package com.mivorio.dev260045.app248543;

import android.content.ContextWrapper;

/**
 * Radio24212's playlist manager: its actions, broadcasts and status on the one implementation.
 */
public class Radio24212_PlaylistManager extends PlaylistManager {

    /**
     * This is the key for the station's playlist slot and stored status, and every static call
     * below passes it.
     */
    private static final String STATION = "Radio24212";

    public Radio24212_PlaylistManager() {
        super("Radio24212_PlaylistManager");
    }

    static Playlist takePendingPlaylist() {
        return getCurrentPlaylist(STATION);
    }

    static void setPendingPlaylist(Playlist p) {
        setCurrentPlaylist(STATION, p);
    }

    static PlaylistStatus getStatus(ContextWrapper context) {
        return getStoredStatus(context, STATION);
    }

    static boolean isManagerActive(ContextWrapper context) {
        return isLoadingOrExpanding(context, STATION);
    }

    /**
     * This calls the inherited two-argument overload, so it does not recurse.
     */
    static boolean isExpanding(ContextWrapper context) {
        return isExpanding(context, STATION);
    }

    static boolean isSaved(ContextWrapper context) {
        return isSavingOrExpanding(context, STATION);
    }
}
