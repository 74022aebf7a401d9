/*
 * Adds public preference, broadcast and action names for Radio24208 on top of the same per-station
 * forwarding as the other managers, where every static accessor passes "Radio24208" to a
 * PlaylistManager helper. The constructor gives super the class's own name.
 */
package com.mivorio.dev260045.app248543;

import android.content.ContextWrapper;

/**
 * Radio24208's playlist manager: its actions, broadcasts and status on the one implementation.
 */
public class Radio24208_PlaylistManager extends PlaylistManager {

    /**
     * All nine strings share the prefix
     * com.mivorio.dev260045.app248543.Radio24208.PlaylistManager, followed by broadcast. or
     * action. and an upper-case name. Senders and receivers must match them character for
     * character, so renaming one stops intents from matching without any error.
     */
    public static final String PREFS_NAME = "com.mivorio.dev260045.app248543.Radio24208.PlaylistManager";
    public static final String BROADCAST_PLAYLIST_LOADED =
            "com.mivorio.dev260045.app248543.Radio24208.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED =
            "com.mivorio.dev260045.app248543.Radio24208.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED =
            "com.mivorio.dev260045.app248543.Radio24208.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED =
            "com.mivorio.dev260045.app248543.Radio24208.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_ERROR =
            "com.mivorio.dev260045.app248543.Radio24208.PlaylistManager.broadcast.ERROR";
    /**
     * These four are requests sent to the manager, and the broadcasts above are its replies.
     */
    public static final String ACTION_LOAD =
            "com.mivorio.dev260045.app248543.Radio24208.PlaylistManager.action.LOAD";
    public static final String ACTION_EXPAND =
            "com.mivorio.dev260045.app248543.Radio24208.PlaylistManager.action.EXPAND";
    public static final String ACTION_SAVE =
            "com.mivorio.dev260045.app248543.Radio24208.PlaylistManager.action.SAVE";
    public static final String ACTION_CANCEL =
            "com.mivorio.dev260045.app248543.Radio24208.PlaylistManager.action.CANCEL";

    private static final String STATION = "Radio24208";

    public Radio24208_PlaylistManager() {
        super("Radio24208_PlaylistManager");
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

    static boolean isExpanding(ContextWrapper context) {
        return isExpanding(context, STATION);
    }

    /**
     * isStarted and isBusy forward to isLoadingOrExpanding and isSavingOrExpanding, so both also
     * report true during an expansion.
     */
    static boolean isStarted(ContextWrapper context) {
        return isLoadingOrExpanding(context, STATION);
    }

    static boolean isBusy(ContextWrapper context) {
        return isSavingOrExpanding(context, STATION);
    }
}
