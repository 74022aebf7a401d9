/*
 * Ties the shared PlaylistManager helpers to this station: each static method is a one-line
 * forward carrying STATION, so the stored playlist and its status stay under one key, and the
 * constructor only passes its class name up.
 */
package com.mivorio.dev260045.app248543;

import android.content.ContextWrapper;

/**
 * Radio24191's playlist manager: its actions, broadcasts and status on the one implementation.
 */
public class Radio24191_PlaylistManager extends PlaylistManager {

    private static final String STATION = "Radio24191";

    public Radio24191_PlaylistManager() {
        super("Radio24191_PlaylistManager");
    }

    static Playlist takeLoaded() {
        return getCurrentPlaylist(STATION);
    }

    static void store(Playlist p) {
        setCurrentPlaylist(STATION, p);
    }

    static PlaylistStatus getStatus(ContextWrapper context) {
        return getStoredStatus(context, STATION);
    }

    static boolean isBusy(ContextWrapper context) {
        return isLoadingOrExpanding(context, STATION);
    }

    /**
     * Reports only the base isExpanding result for this station, with no further refresh test of
     * its own.
     */
    static boolean needsRefresh(ContextWrapper context) {
        return isExpanding(context, STATION);
    }

    static boolean isSaving(ContextWrapper context) {
        return isSavingOrExpanding(context, STATION);
    }
}
