/*
 * Gives this station its own entry points into the base PlaylistManager: each static method
 * forwards with STATION, so loading, storing and status checks all address one shared key.
 */
package com.mivorio.dev260045.app248543;

import android.content.ContextWrapper;

/**
 * Radio24199's playlist manager: its actions, broadcasts and status on the one implementation.
 */
public class Radio24199_PlaylistManager extends PlaylistManager {

    private static final String STATION = "Radio24199";

    public Radio24199_PlaylistManager() {
        super("Radio24199_PlaylistManager");
    }

    static Playlist loadedPlaylist() {
        return getCurrentPlaylist(STATION);
    }

    static void setPlaylist(Playlist p) {
        setCurrentPlaylist(STATION, p);
    }

    static PlaylistStatus getStatus(ContextWrapper context) {
        return getStoredStatus(context, STATION);
    }

    static boolean isLoaded(ContextWrapper context) {
        return isLoadingOrExpanding(context, STATION);
    }

    /**
     * Overload resolution picks the base two-argument isExpanding here, so this method does not
     * call itself.
     */
    static boolean isExpanding(ContextWrapper context) {
        return isExpanding(context, STATION);
    }

    static boolean isCurrent(ContextWrapper context) {
        return isSavingOrExpanding(context, STATION);
    }
}
