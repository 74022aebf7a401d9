/*
 * Drives the Radio 69188 station screen through StationHarness under Robolectric and checks each
 * job it offers. These are the playlist expanded on first start and read from its saved copy
 * later, refresh progress, the playback buttons and time counter, and shuffle and repeat modes
 * from the options menu. It also covers the track info dialog, sharing, and which items the menus
 * hold. Each test builds its own harness. Playback tests click a row and call settle before
 * asserting on the player. Playlist outcomes are judged from the recorded broadcast actions,
 * matched as PREFIX followed by an action name.
 */
package com.mivorio.dev260045.app248543;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Radio69188's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio69188Test {
    /**
     * Broadcast actions are compared as this prefix plus a suffix such as PLAYLIST_LOADED, so a
     * change to the manager's action naming breaks every playlist assertion here.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio69188.PlaylistManager.broadcast.";

    /**
     * Returns the actions of the broadcasts recorded after the first before entries, in the order
     * they were sent. For example, 3 recorded before and 5 now gives the actions at indexes 3 and
     * 4. A before larger than the current count makes subList throw.
     */
    private static List<String> broadcastsSince(StationHarness radio, int before) {
        List<String> sent = new ArrayList<String>();
        // Robolectric's shadow application keeps every broadcast sent during the test in a single
        // growing list, so an earlier count marks where a later start begins.
        List<Intent> all = shadowOf(radio.app).getBroadcastIntents();
        for (Intent intent : all.subList(before, all.size())) {
            sent.add(intent.getAction());
        }
        return sent;
    }

    /**
     * First start: the playlist is built, expanded into five rows and saved. A second start must
     * then read the saved copy instead of expanding again.
     */
    @Test
    public void opensWithItsExpandedPlaylistAndLoadsTheSavedCopyNextTime() throws Exception {
        StationHarness radio = new StationHarness("Radio 69188");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Welcome", radio.rowTitle(0));
        assertEquals("Acoustic Session", radio.rowTitle(3));
        // SAVED confirms the file the second start relies on was written.
        assertEquals(PlaylistStatus.SAVED, Radio69188_PlaylistManager.getStatus(radio.station));

        // Clears the playlist the manager holds so the second start has to obtain it again rather
        // than reuse the one in memory.
        Radio69188_PlaylistManager.setPlaylist(null);
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 69188");
        List<String> sent = broadcastsSince(again, before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    /**
     * A saved file with unreadable content must be reported as not loaded and then rebuilt, still
     * giving five rows.
     */
    @Test
    public void aSavedCopyThatCantBeReadIsBuiltAgainFromItsData() throws Exception {
        // Written before the harness exists so the very first start finds it. Mode 0 is
        // Context.MODE_PRIVATE, which replaces any existing file.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio69188_playlist.json", 0);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();

        StationHarness radio = new StationHarness("Radio 69188");
        // Index 0 takes every broadcast of this test, since Robolectric starts each test with a
        // fresh application.
        List<String> sent = broadcastsSince(radio, 0);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_NOT_LOADED"));
        assertTrue(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 69188");
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.menu_refresh));
        // Checked right after the click and before settle, while the refresh is still pending;
        // after settle the progress view must be gone.
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 69188");
        // Clicks row position 1 with id 1, the second row, whose title is Morning Interview.
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Morning Interview", radio.text(R.id.status));
        // While playing, the pause button is shown; after pausing, the play button takes its
        // place.
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.pause).getVisibility());

        radio.click(R.id.pause);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.play).getVisibility());
        radio.click(R.id.play);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Morning Interview", radio.player.getCurrentItem().getTitle());
        radio.click(R.id.stop);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        // Stopping resets the counter to 0:00 and empties the status line.
        assertEquals("0:00", radio.text(R.id.counter));
        assertEquals("", radio.text(R.id.status));
    }

    @Test
    public void theOptionsMenuStopsToo() throws Exception {
        StationHarness radio = new StationHarness("Radio 69188");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        assertTrue(radio.chooseFromOptionsMenu(R.id.stop));
        assertEquals(PlaybackState.Stopped, radio.player.getState());
    }

    @Test
    public void theCounterFollowsThePlayerAndBlinksWhilePaused() throws Exception {
        StationHarness radio = new StationHarness("Radio 69188");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Advances simulated time by 2 s on the main looper; the assertion only demands at least
        // 1000 ms of play, leaving room for start-up.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        int position = radio.player.getPosition();
        assertTrue(position >= 1000);
        // Counter text must equal the formatter's output for the player's current position, so
        // both read the same value after idling.
        assertEquals(TimeFormatter.format(position), radio.text(R.id.counter));

        radio.click(R.id.pause);
        View counter = radio.station.findViewById(R.id.counter);
        // Two 500 ms steps while paused: the counter's visibility has to differ between the
        // samples. Only the change is asserted, not which value comes first.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        int first = counter.getVisibility();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(first != counter.getVisibility());
    }

    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 69188");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // The return of chooseFromOptionsMenu is not checked here; only the resulting playlist
        // mode and repeat mode are.
        radio.chooseFromOptionsMenu(R.id.playback_mode_shuffle);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.repeat_album);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        // Both items are chosen before asserting, showing that sequential order and repeat-one are
        // kept together.
        radio.chooseFromOptionsMenu(R.id.playback_mode_sequential);
        radio.chooseFromOptionsMenu(R.id.repeat_track);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.repeat_off);
        assertEquals(RepeatMode.OFF, radio.player.getPlaylist().getRepeatMode());
    }

    @Test
    public void trackInfoShowsWhatTheStationServerReportsForARemoteTrack() throws Exception {
        StationHarness radio = new StationHarness("Radio 69188");
        // Row 1 is the remote track Morning Interview. True means the harness found and ran the
        // item with that title in the row's context menu.
        assertTrue(radio.chooseFromContextMenu(1, R.string.audio_track_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.track_title)).getText().toString();
        // The title field holds the track title followed by the server's reported title. The
        // assertion message shows the actual text on failure.
        assertTrue(title, title.startsWith("Morning Interview") && title.endsWith("Morning Talk"));
        String server = ((TextView) dialog.findViewById(R.id.track_shoutcast)).getText().toString();
        // The server text must begin with the up status and carry the peak listener count 9
        // formatted through the same string resources.
        assertTrue(server, server.startsWith(radio.station.getString(R.string.stream_status_up))
                && server.contains(radio.station.getString(R.string.stream_peak_listeners, 9)));
        // The listeners string is formatted with two numbers, 3 and 5.
        assertTrue(server, server.contains(radio.station.getString(R.string.stream_listeners, 3, 5)));
        // No artist is known for this track, so its row is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.track_artist).getVisibility());
        assertEquals("A talk with the morning guest", ((TextView) dialog.findViewById(R.id.track_description)).getText().toString());
    }

    @Test
    public void sharesATrackFromItsContextMenuOnlyAndOffersNoRingtone() throws Exception {
        StationHarness radio = new StationHarness("Radio 69188");
        // Sharing from row 1 must start an ACTION_SEND activity whose text is the find_this_text
        // template filled with the title, a space and the stream URL.
        assertTrue(radio.chooseFromContextMenu(1, R.string.menu_share));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(radio.station.getString(R.string.find_this_text,
                "Morning Interview http://localhost:18089/radio69188/interview.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));

        // Fills a fresh menu directly from onCreateOptionsMenu to see which items the options menu
        // holds: no share, but refresh.
        MenuBuilder options = new MenuBuilder(radio.station);
        ((Radio69188) radio.station).onCreateOptionsMenu(options);
        assertNull(options.findItem(R.id.menu_share));
        assertNotNull(options.findItem(R.id.menu_refresh));

        // A false result for each of the three sound items, since the row's context menu does not
        // offer them.
        assertFalse(radio.chooseFromContextMenu(1, R.string.menu_set_ringtone));
        assertFalse(radio.chooseFromContextMenu(1, R.string.menu_set_notification));
        assertFalse(radio.chooseFromContextMenu(1, R.string.menu_set_alarm));
    }

    @Test
    public void theAudioFolderItemSaysThereIsNoneToOpen() throws Exception {
        StationHarness radio = new StationHarness("Radio 69188");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_open_audio_folder));
        assertEquals(radio.station.getString(R.string.playlist_cung_start), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 69188");
        // The about item must show the dialog with id 0.
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    @Test
    public void itsPlayerButtonsSkipOnAndBackAndSetShuffleAndRepeat() throws Exception {
        // shuffle goes on a track, ordering toggles shuffle
        new StationHarness("Radio 69188").stepsBackAndOnAndSetsTheModes(R.id.rewind, R.id.shuffle, R.id.ordering, R.id.repeat);
    }
}
