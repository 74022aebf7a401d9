/*
 * Loads a station's saved playlist file when it is fresh enough, expands the current playlist with
 * tracks listed in string-array resources, and saves it back to a file. Each outcome is reported
 * through a broadcast whose action carries the station name. Before that broadcast, the outcome is
 * written as a PlaylistStatus name to the station's preferences. A successful load or expansion
 * replaces the entry in the process-wide map of current playlists before its broadcast, so
 * receivers can read the new playlist at once. EXPAND and SAVE work on whatever LOAD or an earlier
 * EXPAND left in that map.
 */
package com.mivorio.dev260045.app248543;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

/**
 * The playlist manager of every station: RadioNNNNN_PlaylistManager extends it, and its actions,
 * broadcasts, status preferences and current playlist are that station's own.
 * Work runs one intent at a time on the IntentService worker thread, while cancel requests arrive
 * on the main thread through onStartCommand(). The last status is kept in shared preferences so
 * callers can read it after the service has stopped.
 */
public abstract class PlaylistManager extends IntentService {

    public static final String PLAYLIST =
            "com.mivorio.dev260045.app248543.PlaylistManager.extra.PLAYLIST";
    /**
     * Freshness limit for LOAD, in milliseconds. A missing extra means 86400000 (one day), and
     * zero or a negative value accepts a file of any age.
     */
    public static final String MAX_AGE_MILLISECS =
            "com.mivorio.dev260045.app248543.PlaylistManager.extra.MAX_AGE_MILLISECS";
    /**
     * File read by LOAD and written by SAVE, or by EXPAND when saving is requested. It is echoed
     * back in the resulting broadcasts.
     */
    public static final String FILENAME =
            "com.mivorio.dev260045.app248543.PlaylistManager.extra.FILENAME";
    /**
     * Playlist id put in the EXPANDED broadcast and, when known, in ERROR broadcasts about an
     * expansion.
     */
    public static final String PLAYLIST_ID =
            "com.mivorio.dev260045.app248543.PlaylistManager.extra.PLAYLIST_ID";
    public static final String DESCRIPTIONS_RES_ID =
            "com.mivorio.dev260045.app248543.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String FILES_RES_ID =
            "com.mivorio.dev260045.app248543.PlaylistManager.extra.FILES_RES_ID";
    public static final String TITLES_RES_ID =
            "com.mivorio.dev260045.app248543.PlaylistManager.extra.TITLES_RES_ID";
    public static final String TRACK_TYPES_RES_ID =
            "com.mivorio.dev260045.app248543.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    /**
     * Honoured only when FILENAME is not the empty string.
     */
    public static final String SAVE_AFTER_EXPANDING =
            "com.mivorio.dev260045.app248543.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    /**
     * PlaylistStatus name carried by ERROR and PLAYLIST_NOT_LOADED broadcasts.
     */
    public static final String STATUS =
            "com.mivorio.dev260045.app248543.PlaylistManager.extra.STATUS";

    private static final String TAG = "PlaylistManager";
    /**
     * Joined with the station name to build every action, broadcast and preferences name, so two
     * stations never share them.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.";
    /**
     * Static, so the loaded or expanded playlist outlives this service instance for as long as the
     * process lives. It is replaced only after a successful load or expansion. One per station.
     */
    private static final HashMap<String, Playlist> currentPlaylists = new HashMap<String, Playlist>();

    /**
     * The station whose manager this is, e.g. "Radio24225".
     */
    private final String station;
    /**
     * Built once per instance from the station name, then compared against each incoming intent's
     * action.
     */
    private final String actionLoad;
    private final String actionExpand;
    private final String actionSave;
    private final String actionCancel;

    /**
     * Volatile because the worker thread replaces these while onStartCommand and onDestroy read
     * them on the main thread.
     */
    private volatile PlaylistStore playlistStore;
    private volatile PlaylistBuilder playlistExpander;
    private volatile PlaylistStatus status;
    /**
     * Set on the main thread by a CANCEL intent and checked by the worker between steps.
     */
    private volatile boolean cancelled;

    protected PlaylistManager(String name) {
        super(name);
        status = PlaylistStatus.UNKNOWN;
        // For example, "Radio24225_PlaylistManager" gives "Radio24225"; a name without that suffix
        // is used whole.
        station = name.replace("_PlaylistManager", "");
        // For example, "com.mivorio.dev260045.app248543.Radio24225.PlaylistManager.action.LOAD".
        actionLoad = action(station, "LOAD");
        actionExpand = action(station, "EXPAND");
        actionSave = action(station, "SAVE");
        actionCancel = action(station, "CANCEL");
    }

    private static String action(String station, String name) {
        return PREFIX + station + ".PlaylistManager.action." + name;
    }

    private String broadcast(String name) {
        return PREFIX + station + ".PlaylistManager.broadcast." + name;
    }

    /**
     * One preferences file per station, written by setStatus and read by the static
     * getStoredStatus from any context.
     */
    private static String prefsName(String station) {
        return PREFIX + station + ".PlaylistManager";
    }

    /**
     * Synchronized because the worker thread writes the map while other threads read it.
     */
    static Playlist getCurrentPlaylist(String station) {
        synchronized (currentPlaylists) {
            return currentPlaylists.get(station);
        }
    }

    /**
     * Returns null unless a stored playlist was read and is fresh. If the read is cancelled
     * without an exception, the status is left as the caller set it.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist rc = null;

        // A new store for each load, so a cancel from onStartCommand or onDestroy marks this read
        // and no earlier one.
        playlistStore = new PlaylistStore();

        if (playlistStore != null) {
            try {
                // The time is taken before the read, so a slow read does not count towards the
                // file's age.
                long now = System.currentTimeMillis();
                playlistStore.read(this, filename);
                if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {
                    long age = now - playlistStore.savedAt;
                    // For example, with maxAge 86400000, a file saved two hours ago has age
                    // 7200000 and is FRESH, while one saved 25 hours ago is STALE. A savedAt later
                    // than now gives a negative age, which counts as STALE.
                    if ((maxAge <= 0) || ((age >= 0) && (age <= maxAge))) {
                        rc = playlistStore.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
                // A failed read ends as ERROR_LOADING whatever the checks above did.
                if (playlistStore.isFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException exc) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException exc) {
                exc.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return rc;
    }

    static PlaylistStatus getStoredStatus(ContextWrapper context, String station) {
        // Check the preferences to see what the current status is set to even
        // if the service is no longer running.
        PlaylistStatus rc = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(prefsName(station), Context.MODE_PRIVATE);
        if ((prefs != null) && prefs.contains("STATUS")) {
            // A stored string that names no PlaylistStatus constant makes valueOf throw
            // IllegalArgumentException.
            rc = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return rc;
    }

    static void setCurrentPlaylist(String station, Playlist p) {
        synchronized (currentPlaylists) {
            currentPlaylists.put(station, p);
        }
    }

    private void savePlaylist(Playlist p, String filename) {
        // A null playlist or a null or empty filename skips the write and ends as ERROR_SAVING.
        // The error broadcast still carries the filename when it is not null.
        if ((p != null) && (filename != null) && (!"".equals(filename))) {
            setStatus(PlaylistStatus.SAVING);
            playlistStore = new PlaylistStore(p);
            if (playlistStore == null) {
                return;
            }
            try {
                // A failed write falls through to ERROR_SAVING below.
                playlistStore.write(this, filename);
                setStatus(PlaylistStatus.SAVED);
                Intent broadcast = new Intent();
                broadcast.setAction(broadcast("PLAYLIST_SAVED"));
                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                broadcast.putExtra(FILENAME, filename);
                sendBroadcast(broadcast);
                // Returning here keeps a successful save from reaching the error path.
                return;
            } catch (IOException exc) {
                exc.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    private void setStatus(PlaylistStatus status) {
        this.status = status;
        // commit() writes synchronously, so the status is stored before the broadcast that follows
        // any call here.
        SharedPreferences prefs = this.getSharedPreferences(prefsName(station), Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            if (edit != null) {
                edit.putString("STATUS", status.name());
                edit.commit();
            }
        }
    }

    private void broadcastError(String filename, String id) {
        Intent broadcast = new Intent();
        broadcast.setAction(broadcast("ERROR"));
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        // Reads the field that setStatus just set, so callers must set the status before calling
        // this.
        broadcast.putExtra(STATUS, status.name());
        if (filename != null) {
            broadcast.putExtra(FILENAME, filename);
        }
        if (id != null) {
            broadcast.putExtra(PLAYLIST_ID, id);
        }
        sendBroadcast(broadcast);
    }

    static boolean isExpanding(ContextWrapper context, String station) {
        return (getStoredStatus(context, station) == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(ContextWrapper context, String station) {
        PlaylistStatus rc = getStoredStatus(context, station);
        return ((rc == PlaylistStatus.LOADING) || (rc == PlaylistStatus.EXPANDING));
    }

    static boolean isSavingOrExpanding(ContextWrapper context, String station) {
        PlaylistStatus rc = getStoredStatus(context, station);
        return ((rc == PlaylistStatus.SAVING) || (rc == PlaylistStatus.EXPANDING));
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A save under way is left running so the file is finished, but a load and an expansion
        // are cancelled.
        if (status != PlaylistStatus.SAVING) {
            if ((playlistStore != null) && (playlistStore.isPending() || playlistStore.isRunning())) {
                playlistStore.state = PlaylistStoreState.CANCELLED;
            }
        }
        if ((playlistExpander != null) && (playlistExpander.isPending() || playlistExpander.isRunning())) {
            playlistExpander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (actionLoad.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(FILENAME);
                // The default freshness limit is one day.
                final long maxAgeMillis = intent.getLongExtra(MAX_AGE_MILLISECS, 86400000L);
                if ((filename != null) && (!"".equals(filename))) {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                    // A cancel wins even when a playlist was read: the result is dropped and
                    // reported as CANCELLED_LOADING with an ERROR broadcast.
                    if (cancelled ||
                        ((playlistStore != null) && (playlistStore.isCancelled())) ||
                        ((playlistExpander != null) && (playlistExpander.isCancelled()))) {
                        // Cancellation was requested while the playlist was loading.
                        // Act just like an error.
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist != null) {
                        if (playlist != null) {
                            Intent broadcast = new Intent();
                            broadcast.setAction(broadcast("PLAYLIST_LOADED"));
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // The map is updated before the broadcast so receivers calling
                            // getCurrentPlaylist get the new playlist.
                            setCurrentPlaylist(station, playlist);
                            broadcast.putExtra(FILENAME, filename);
                            sendBroadcast(broadcast);
                        }
                    } else {
                        // Status here is STALE, NOT_FOUND or ERROR_LOADING, as set by
                        // loadPlaylist.
                        Intent broadcast = new Intent();
                        broadcast.setAction(broadcast("PLAYLIST_NOT_LOADED"));
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcast.putExtra(STATUS, status.name());
                        broadcast.putExtra(FILENAME, filename);
                        sendBroadcast(broadcast);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (actionExpand.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Expansion needs a playlist left in the map by an earlier LOAD or EXPAND; without
                // one it fails at the end.
                final Playlist oldPlaylist = getCurrentPlaylist(station);
                if (oldPlaylist != null) {
                    String id = oldPlaylist.getId();
                    // All four resource IDs must be supplied. A missing extra becomes 0, and
                    // reading resource 0 throws Resources.NotFoundException.
                    int descriptionsResId = intent.getIntExtra(DESCRIPTIONS_RES_ID, 0);
                    int filesResId = intent.getIntExtra(FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(TITLES_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(FILENAME);
                    // A null FILENAME passes this test, and savePlaylist then ends as
                    // ERROR_SAVING.
                    boolean saveAfterExpansion = (("".equals(filename) == false) && (intent.getBooleanExtra(SAVE_AFTER_EXPANDING, false)));
                    Playlist newPlaylist = null;

                    // A cancel that arrived before this step skips building altogether.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, oldPlaylist.getId());
                    } else if (oldPlaylist != null) {
                        Resources res = getResources();
                        if (res != null) {
                            // The builder keeps the old id and title, so the expanded playlist is
                            // still the same station's for isSamePlaylist.
                            playlistExpander = new PlaylistBuilder(oldPlaylist.getId(), oldPlaylist.getTitle());
                            if (playlistExpander != null) {
                                String[] files = PlaylistBuilder.readStrings(this, filesResId);
                                String[] titles = PlaylistBuilder.readStrings(this, titlesResId);
                                String[] descriptions = PlaylistBuilder.readStrings(this, descriptionsResId);
                                String[] trackTypes = PlaylistBuilder.readStrings(this, trackTypesResId);
                                // The old tracks come first, then entries from the four parallel
                                // arrays are appended.
                                newPlaylist = playlistExpander
                                        .setDescription(oldPlaylist.getDescription())
                                        .setImageUrl(oldPlaylist.getImageUrl())
                                        .setTracks(oldPlaylist.getTracks())
                                        .setType(oldPlaylist.getType())
                                        .addTracks(files, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }

                    // The builder may have been cancelled from the main thread while build ran;
                    // its result is then dropped.
                    if (playlistExpander != null && playlistExpander.isCancelled()) {
                        // Cancellation was requested while the playlist was being constructed.
                        // Act as if there was an error.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, id);
                    } else if (newPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (newPlaylist != null) {
                            Intent broadcast = new Intent();
                            broadcast.setAction(broadcast("PLAYLIST_EXPANDED"));
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // Replaced before the broadcast, as with a load.
                            setCurrentPlaylist(station, newPlaylist);
                            broadcast.putExtra(PLAYLIST_ID, newPlaylist.getId());
                            sendBroadcast(broadcast);
                        }
                        // The save runs after the EXPANDED broadcast, so the status goes on from
                        // EXPANDED to SAVING and then to SAVED or ERROR_SAVING.
                        if (saveAfterExpansion) {
                            savePlaylist(newPlaylist, filename);
                        }
                    } else if (status != PlaylistStatus.CANCELLED_EXPANDING) {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, id);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (actionSave.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // Saves whatever playlist the map holds; none gives ERROR_SAVING.
                savePlaylist(getCurrentPlaylist(station), intent.getStringExtra(FILENAME));
            } else if (actionCancel.equals(action)) {
                // Cancellation is handled in onStartCommand()
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread before the intent is queued, so it can flag the work the worker
        // is doing now.
        if ((intent != null) && actionCancel.equals(intent.getAction())) {
            cancelled = true;
            if (playlistStore != null) {
                playlistStore.state = PlaylistStoreState.CANCELLED;
            }
            if (playlistExpander != null) {
                playlistExpander.cancel();
            }
            // Stopping the service also runs onDestroy, which cancels the store and the builder a
            // second time.
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
