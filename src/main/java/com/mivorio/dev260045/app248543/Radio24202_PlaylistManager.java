package com.mivorio.dev260045.app248543;

import android.content.ContextWrapper;

/**
 * Radio24202's playlist manager: its actions, broadcasts and status on the one implementation.
 * Its members keep the single-letter names that Radio24202 calls them by.
 */
public class Radio24202_PlaylistManager extends PlaylistManager {

    private static final String STATION = "Radio24202";

    public Radio24202_PlaylistManager() {
        super("Radio24202_PlaylistManager");
    }

    /**
     * The current playlist.
     */
    static Playlist a() {
        return getCurrentPlaylist(STATION);
    }

    /**
     * Sets the current playlist.
     */
    static void a(Playlist p) {
        setCurrentPlaylist(STATION, p);
    }

    /**
     * The stored status.
     */
    static PlaylistStatus a(ContextWrapper context) {
        return getStoredStatus(context, STATION);
    }

    /**
     * Whether it is expanding.
     */
    static boolean b(ContextWrapper context) {
        return isExpanding(context, STATION);
    }

    /**
     * Whether it is loading or expanding.
     */
    static boolean c(ContextWrapper context) {
        return isLoadingOrExpanding(context, STATION);
    }

    /**
     * Whether it is saving or expanding.
     */
    static boolean d(ContextWrapper context) {
        return isSavingOrExpanding(context, STATION);
    }
}
