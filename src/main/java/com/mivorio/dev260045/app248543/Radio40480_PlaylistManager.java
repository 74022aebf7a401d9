/*
 * Ties one station to the shared playlist manager, forwarding every static call to an inherited
 * static helper with the STATION key for its playlist and stored status.
 */
package com.mivorio.dev260045.app248543;

import android.content.ContextWrapper;

/**
 * Radio40480's playlist manager: its actions, broadcasts and status on the one implementation.
 */
public class Radio40480_PlaylistManager extends PlaylistManager {

    private static final String STATION = "Radio40480";

    public Radio40480_PlaylistManager() {
        super("Radio40480_PlaylistManager");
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
     * The result is true while the station is loading or expanding.
     */
    static boolean isActive(ContextWrapper context) {
        return isLoadingOrExpanding(context, STATION);
    }

    /**
     * The result is true only while expanding; isActive above also covers loading.
     */
    static boolean isBusy(ContextWrapper context) {
        return isExpanding(context, STATION);
    }

    static boolean isSaved(ContextWrapper context) {
        return isSavingOrExpanding(context, STATION);
    }
}
