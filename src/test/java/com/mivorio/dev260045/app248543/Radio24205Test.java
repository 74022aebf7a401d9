/*
 * Robolectric tests that drive the Radio 24205 station through a StationHarness built from the
 * station's name, and check each job it offers: playlist loading and saving, refresh, playback
 * controls, the elapsed-time counter, playlist modes, track info, sharing and the about dialog.
 * Each test builds its own harness and then asserts on views, player state, recorded broadcasts,
 * started activities, dialogs or toasts. Broadcast checks note how many intents were already
 * recorded on the application's shadow before a step. They then look only at the actions sent
 * after that step.
 */
package com.mivorio.dev260045.app248543;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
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
 * Radio24205's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio24205Test {
    /**
     * Every playlist broadcast checked here is this prefix plus a suffix such as PLAYLIST_LOADED.
     * The tests compare whole action strings with contains, so the prefix has to match the
     * manager's actions exactly.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio24205.PlaylistManager.broadcast.";

    /**
     * Returns the actions of the intents recorded on the application's shadow from index before to
     * the end, in the order they were sent. For example, with 7 recorded and before = 4, it
     * returns the actions of intents 4, 5 and 6. Passing 0 returns every action recorded so far. A
     * before larger than the list size makes subList throw.
     */
    private static List<String> broadcastsSince(StationHarness radio, int before) {
        List<String> sent = new ArrayList<String>();
        List<Intent> all = shadowOf(radio.app).getBroadcastIntents();
        // Only each intent's action is copied out, because the tests match on action strings
        // alone.
        for (Intent intent : all.subList(before, all.size())) {
            sent.add(intent.getAction());
        }
        return sent;
    }

    @Test
    public void opensWithItsExpandedPlaylistAndLoadsTheSavedCopyNextTime() throws Exception {
        // The first open in a test builds the playlist and saves it. That is why the status is
        // SAVED straight away.
        StationHarness radio = new StationHarness("Radio 24205");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Welcome", radio.rowTitle(0));
        assertEquals("Breakfast Programme", radio.rowTitle(3));
        assertEquals(PlaylistStatus.SAVED, Radio24205_PlaylistManager.getStatus(radio.station));

        // Clears the playlist the manager holds, so the second harness cannot reuse it and has to
        // get its playlist again.
        Radio24205_PlaylistManager.setPlaylist(null);
        // The count is taken before the second harness is built. Otherwise the first harness's
        // PLAYLIST_EXPANDED broadcast would still be in the list and make the assertFalse below
        // fail.
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 24205");
        List<String> sent = broadcastsSince(again, before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    @Test
    public void anUnreadableSavedCopyIsBuiltAgainFromItsData() throws Exception {
        // Writes text that is not a playlist into the station's saved-copy file in app-private
        // storage. This happens before the harness exists, so the station meets the bad file on
        // its first load.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio24205_playlist.json", Context.MODE_PRIVATE);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();

        StationHarness radio = new StationHarness("Radio 24205");
        // Starts from 0 because nothing was broadcast earlier in this test. A failed read
        // (NOT_LOADED) followed by a rebuild (EXPANDED) is the expected sequence, and it still
        // ends with a SAVED playlist of five rows.
        List<String> sent = broadcastsSince(radio, 0);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_NOT_LOADED"));
        assertTrue(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals(PlaylistStatus.SAVED, Radio24205_PlaylistManager.getStatus(radio.station));
    }

    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 24205");
        // clickMenuItem returns true when the station handles the refresh item. The progress view
        // must be in the window while the refresh is still running.
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.action_refresh));
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        // After settling, the progress view must be gone from the window and the list must be back
        // to its five rows.
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 24205");
        // Position and id are both 1, which selects the second row, "Weather Report".
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Weather Report", radio.text(R.id.txtStatus));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.btnPause).getVisibility());

        // Pausing swaps which of the pause and play buttons is visible. Resuming must keep the
        // same current item rather than restart the list.
        radio.click(R.id.btnPause);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.btnPlay).getVisibility());
        radio.click(R.id.btnPlay);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Weather Report", radio.player.getCurrentItem().getTitle());
        // Stopping resets the counter text to "0:00".
        radio.click(R.id.btnStop);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        assertEquals("0:00", radio.text(R.id.txtCounter));
    }

    @Test
    public void theOptionsMenuStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 24205");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // The options menu holds an item that shares its id with the stop button, and choosing it
        // must stop playback.
        assertTrue(radio.chooseFromOptionsMenu(R.id.btnStop));
        assertEquals(PlaybackState.Stopped, radio.player.getState());
    }

    @Test
    public void theCounterFollowsThePlayer() throws Exception {
        StationHarness radio = new StationHarness("Radio 24205");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Runs the main looper for two seconds of simulated time. The counter must show exactly
        // the formatted position, but the position is only required to be at least 1000 ms, not
        // exactly 2000.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(TimeFormatter.format(radio.player.getPosition()), radio.text(R.id.txtCounter));
        assertTrue(radio.player.getPosition() >= 1000);
    }

    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24205");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // each item moves on from the mode its id names
        radio.chooseFromOptionsMenu(R.id.action_shuffle_off);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.action_repeat_off);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.action_shuffle_on);
        radio.chooseFromOptionsMenu(R.id.action_repeat_all_tracks);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        // Across these choices, repeat walks OFF to ALL_TRACKS to ONE_TRACK and back to OFF, and
        // shuffle goes to SHUFFLE and back to SEQUENTIAL.
        radio.chooseFromOptionsMenu(R.id.action_repeat_one_track);
        assertEquals(RepeatMode.OFF, radio.player.getPlaylist().getRepeatMode());
    }

    @Test
    public void trackInfoShowsWhatTheStreamReports() throws Exception {
        StationHarness radio = new StationHarness("Radio 24205");
        // Opens the context menu of row 2, the live stream, and picks the track-info item by its
        // label. Only the start and end of the dialog title are checked, so whatever joins the
        // stream name and the current song may change.
        assertTrue(radio.chooseFromContextMenu(2, R.string.context_menu_track_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.trackTitle)).getText().toString();
        assertTrue(title, title.startsWith("Live Studio") && title.endsWith("Morning Talk"));
        // The stream line has to include the bitrate string filled with 128.
        assertTrue(((TextView) dialog.findViewById(R.id.txtTrackShoutcast)).getText().toString()
                .contains(radio.station.getString(R.string.stream_bitrate, 128)));
        assertEquals("The studio on air", ((TextView) dialog.findViewById(R.id.trackDesc)).getText().toString());
    }

    @Test
    public void trackInfoFromTheOptionsMenuSaysNoTrackIsPlaying() throws Exception {
        StationHarness radio = new StationHarness("Radio 24205");
        assertTrue(radio.chooseFromOptionsMenu(R.id.action_track_info));
        assertEquals(radio.station.getString(R.string.menu_track_info_track_not_playing), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesATrackAndOffersNoDownloadOrRingtone() throws Exception {
        StationHarness radio = new StationHarness("Radio 24205");
        // Fills a fresh MenuBuilder by calling onCreateOptionsMenu directly, so the test can
        // inspect which items the station adds. A share item must not be among them.
        MenuBuilder menu = new MenuBuilder(radio.station);
        ((Radio24205) radio.station).onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.action_share));
        // Sharing row 1 must start an ACTION_SEND activity whose text is share_message filled with
        // the track title, a space and its stream URL.
        assertTrue(radio.chooseFromContextMenu(1, R.string.context_menu_share));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(radio.station.getString(R.string.share_message,
                "Weather Report http://localhost:18089/radio24205/weather.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));
        // Each of the three sound items must make chooseFromContextMenu return false, which the
        // test treats as the item not being offered.
        assertFalse(radio.chooseFromContextMenu(1, R.string.context_menu_ringtone_song));
        assertFalse(radio.chooseFromContextMenu(1, R.string.context_menu_notification_sound));
        assertFalse(radio.chooseFromContextMenu(1, R.string.context_menu_alarm_sound));
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24205");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        // The about screen is checked as the activity dialog with id 0.
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    @Test
    public void itsPlayerButtonsStepTracksAndSetTheModes() throws Exception {
        // btnNext steps back a track and btnPrev on, as their cases do
        new StationHarness("Radio 24205").stepsBackAndOnAndSetsTheModes(R.id.btnNext, R.id.btnPrev, R.id.btnShuffle,
                R.id.btnRepeat);
    }
}
