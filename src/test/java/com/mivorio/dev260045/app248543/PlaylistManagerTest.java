/*
 * Runs the Radio24225 playlist manager as an intent service, with the same extras every time
 * except the action and the maximum age, and checks the last broadcast it sent. The local HTTP
 * server is started first because the expanded playlist takes entries served from it. The current
 * playlist is static state on the manager class. Each test therefore sets or clears it before a
 * run, so a result can only come from the step being tested.
 */
package com.mivorio.dev260045.app248543;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.FileOutputStream;
import java.util.List;

/**
 * A station's playlist manager: expanding and saving its playlist, then loading the saved copy when
 * it is fresh, and reporting why it didn't when it is stale, missing or unreadable.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
    /**
     * Actions are named with the prefix plus "Radio24225.PlaylistManager", while extras use
     * "PlaylistManager" without the station.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.";
    /**
     * This is the file the manager saves and loads. The last test overwrites it through
     * openFileOutput to make it unreadable.
     */
    private static final String FILE = "Radio24225_playlist.json";
    private Application app;

    @Before
    public void setUp() throws Exception {
        // start returns at once when the server is already running in this JVM, so calling it
        // before every test is cheap.
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    private Intent run(String action, long maxAge) {
        Intent intent = new Intent(PREFIX + "Radio24225.PlaylistManager.action." + action)
                .putExtra(PREFIX + "PlaylistManager.extra.FILENAME", FILE)
                .putExtra(PREFIX + "PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge)
                .putExtra(PREFIX + "PlaylistManager.extra.FILES_RES_ID", R.xml.radio_24225_files)
                .putExtra(PREFIX + "PlaylistManager.extra.TITLES_RES_ID", R.xml.radio_24225_titles)
                .putExtra(PREFIX + "PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.xml.radio_24225_descriptions)
                .putExtra(PREFIX + "PlaylistManager.extra.TRACK_TYPES_RES_ID", R.xml.radio_24225_track_types)
                .putExtra(PREFIX + "PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
        // handleIntent runs synchronously, so the broadcast is already recorded when the last one
        // is read below.
        Robolectric.buildIntentService(Radio24225_PlaylistManager.class, intent).create().handleIntent();
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void expandsSavesAndLoadsTheFreshCopy() {
        Radio24225_PlaylistManager.setCurrentPlaylist(new PlaylistBuilder(app).setName("Radio24225/list").build());
        // With SAVE_AFTER_EXPANDING set, the final broadcast of an expansion is PLAYLIST_SAVED.
        Intent last = run("EXPAND", 0);
        assertEquals(PREFIX + "Radio24225.PlaylistManager.broadcast.PLAYLIST_SAVED", last.getAction());
        Playlist expanded = Radio24225_PlaylistManager.getCurrentPlaylist();
        // three tracks of the station's data, the remote playlist's two shows in place of its entry
        assertEquals(5, expanded.size());
        assertEquals("Archive Show One", expanded.getItem(3).getTitle());
        assertEquals("http://localhost:18089/radio24225/show1.mp3", expanded.getItem(3).getUri());

        // Clearing the in-memory playlist means the size of 5 checked below can only come from the
        // saved file.
        Radio24225_PlaylistManager.setCurrentPlaylist(null);
        // 86400000 ms is 24 hours, so the copy saved just before counts as fresh.
        assertEquals(PREFIX + "Radio24225.PlaylistManager.broadcast.PLAYLIST_LOADED", run("LOAD", 86400000L).getAction());
        assertEquals(PlaylistStatus.FRESH, Radio24225_PlaylistManager.getStoredStatus(app));
        assertEquals(5, Radio24225_PlaylistManager.getCurrentPlaylist().size());
    }

    @Test
    public void aMissingStaleOrUnreadableCopyIsNotLoaded() throws Exception {
        Radio24225_PlaylistManager.setCurrentPlaylist(null);
        // Nothing has been saved yet in this test, so the load reports NOT_FOUND.
        Intent missing = run("LOAD", 86400000L);
        assertEquals(PREFIX + "Radio24225.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED", missing.getAction());
        assertEquals("NOT_FOUND", missing.getStringExtra(PREFIX + "PlaylistManager.extra.STATUS"));

        Radio24225_PlaylistManager.setCurrentPlaylist(new PlaylistBuilder(app).setName("Radio24225/list").build());
        run("SAVE", 0);
        // Sleeping 5 ms makes the saved copy at least 5 ms old, which is more than the 1 ms
        // maximum age of the next load, so it is reported STALE.
        Thread.sleep(5);
        assertEquals("STALE", run("LOAD", 1).getStringExtra(PREFIX + "PlaylistManager.extra.STATUS"));

        // Mode 0 is MODE_PRIVATE. This replaces the saved copy with text that is not valid JSON,
        // so the next load reports ERROR_LOADING.
        FileOutputStream out = app.openFileOutput(FILE, 0);
        out.write("{not json".getBytes("UTF-8"));
        out.close();
        assertEquals("ERROR_LOADING", run("LOAD", 86400000L).getStringExtra(PREFIX + "PlaylistManager.extra.STATUS"));
    }
}
