/*
 * Binds one station to the shared playlist manager: setPendingPlaylist stores a playlist under
 * STATION, getPendingPlaylist reads that slot back, and the checks query the station's stored
 * status.
 */
package com.mivorio.dev260045.app248543;

import android.content.ContextWrapper;

/**
 * Radio40486's playlist manager: its actions, broadcasts and status on the one implementation.
 */
public class Radio40486_PlaylistManager extends PlaylistManager {

    private static final String STATION = "Radio40486";

    public Radio40486_PlaylistManager() {
        super("Radio40486_PlaylistManager");
    }

    /**
     * This reads the slot through getCurrentPlaylist, the same one setPendingPlaylist writes.
     */
    static Playlist getPendingPlaylist() {
        return getCurrentPlaylist(STATION);
    }

    static void setPendingPlaylist(Playlist p) {
        setCurrentPlaylist(STATION, p);
    }

    static PlaylistStatus getStatus(ContextWrapper context) {
        return getStoredStatus(context, STATION);
    }

    static boolean isActive(ContextWrapper context) {
        return isLoadingOrExpanding(context, STATION);
    }

    /**
     * The two-argument call is the inherited overload, so this does not recurse.
     */
    static boolean isExpanding(ContextWrapper context) {
        return isExpanding(context, STATION);
    }

    static boolean isSaving(ContextWrapper context) {
        return isSavingOrExpanding(context, STATION);
    }
}
