/*
 * Ties the inherited PlaylistManager helpers to one station key: each static method forwards
 * STATION, so callers read or write only this station's playlist and stored status.
 */
package com.mivorio.dev260045.app248543;

import android.content.ContextWrapper;

/**
 * Radio61138's playlist manager: its actions, broadcasts and status on the one implementation.
 */
public class Radio61138_PlaylistManager extends PlaylistManager {

    /**
     * Key passed to every helper below; the constructor's name string differs from it by the
     * _PlaylistManager suffix.
     */
    private static final String STATION = "Radio61138";

    public Radio61138_PlaylistManager() {
        super("Radio61138_PlaylistManager");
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
     * Resolves to the inherited two-argument overload rather than recursing, because the added
     * STATION argument picks it.
     */
    static boolean isExpanding(ContextWrapper context) {
        return isExpanding(context, STATION);
    }

    static boolean isWorking(ContextWrapper context) {
        return isLoadingOrExpanding(context, STATION);
    }

    static boolean isSaving(ContextWrapper context) {
        return isSavingOrExpanding(context, STATION);
    }
}
