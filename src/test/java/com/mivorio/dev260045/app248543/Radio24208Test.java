/*
 * Robolectric tests that drive the Radio 24208 station through a StationHarness and check its
 * playlist loading, refresh, playback, counter, modes, track info, sharing and about dialog. Each
 * test builds a fresh harness and asserts on the station's views, its player, recorded broadcasts,
 * started activities and dialogs. Broadcasts are read through the harness's sentSince, counting
 * from a size noted before the step under test. The station uses its own view and menu ids, and
 * some of them do a different job than their names suggest, as the inline comments note.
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

/**
 * Radio24208's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio24208Test {
    /**
     * Every playlist broadcast matched below is this prefix plus PLAYLIST_LOADED,
     * PLAYLIST_NOT_LOADED or PLAYLIST_EXPANDED.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio24208.PlaylistManager.broadcast.";

    @Test
    public void opensWithItsExpandedPlaylistAndLoadsTheSavedCopyNextTime() throws Exception {
        StationHarness radio = new StationHarness("Radio 24208");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Greeting", radio.rowTitle(0));
        assertEquals("Morning Show", radio.rowTitle(3));
        assertEquals(PlaylistStatus.SAVED, Radio24208_PlaylistManager.getStatus(radio.station));

        // Drops the manager's held playlist so the second harness has to get it again. The count
        // taken next keeps the first harness's broadcasts out of the check.
        Radio24208_PlaylistManager.setPlaylist(null);
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 24208");
        // Only actions sent after the first before intents are returned, so PLAYLIST_EXPANDED from
        // the first open cannot count here.
        List<String> sent = again.sentSince(before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    @Test
    public void aSavedCopyThatCantBeReadIsBuiltAgain() throws Exception {
        // Mode 0 is the value of Context.MODE_PRIVATE. The junk text lands in the station's
        // saved-copy file before the harness is built.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio24208_playlist.json", 0);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();

        StationHarness radio = new StationHarness("Radio 24208");
        // Starting from 0 takes every broadcast in this test. A failed read followed by a rebuild
        // must still give five rows.
        List<String> sent = radio.sentSince(0);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_NOT_LOADED"));
        assertTrue(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 24208");
        // The refresh item here has the id menu_refresh. Its progress view must be found in the
        // window until the harness settles.
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.menu_refresh));
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 24208");
        // Row 1 of this playlist is "News", so the status line must show that title once playback
        // has started.
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("News", radio.text(R.id.status));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.playPauseButton).getVisibility());

        radio.click(R.id.playPauseButton);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        // While paused, previousButton must be visible, and clicking it must resume the same item.
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.previousButton).getVisibility());
        radio.click(R.id.previousButton);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("News", radio.player.getCurrentItem().getTitle());
        // its third button stops
        radio.click(R.id.nextButton);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        // Stopping must reset the counter to "0:00" and also clear the status text to an empty
        // string.
        assertEquals("0:00", radio.text(R.id.nowPlaying));
        assertEquals("", radio.text(R.id.status));
    }

    @Test
    public void theOptionsMenuStopsToo() throws Exception {
        StationHarness radio = new StationHarness("Radio 24208");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Choosing the options-menu item with the nextButton id must stop playback, as the button
        // does.
        assertTrue(radio.chooseFromOptionsMenu(R.id.nextButton));
        assertEquals(PlaybackState.Stopped, radio.player.getState());
    }

    @Test
    public void theCounterFollowsThePlayerAndBlinksWhilePaused() throws Exception {
        StationHarness radio = new StationHarness("Radio 24208");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The position is read once so that both assertions check the same value.
        int position = radio.player.getPosition();
        assertTrue(position >= 1000);
        assertEquals(TimeFormatter.format(position), radio.text(R.id.nowPlaying));

        // After pausing, the counter's visibility is sampled twice, 500 ms apart. The test only
        // requires that it changed between the samples, not which state comes first.
        radio.click(R.id.playPauseButton);
        View counter = radio.station.findViewById(R.id.nowPlaying);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        int first = counter.getVisibility();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(first != counter.getVisibility());
    }

    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24208");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Unlike Radio 24205, these menu ids name the mode they set. So the walk goes SHUFFLE,
        // ALL_TRACKS, SEQUENTIAL with ONE_TRACK, then OFF.
        radio.chooseFromOptionsMenu(R.id.menu_sort_shuffle);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.menu_repeat_all);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.menu_sort_sequential);
        radio.chooseFromOptionsMenu(R.id.menu_repeat_one);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.menu_repeat_off);
        assertEquals(RepeatMode.OFF, radio.player.getPlaylist().getRepeatMode());
    }

    @Test
    public void trackInfoShowsWhatTheStreamReports() throws Exception {
        StationHarness radio = new StationHarness("Radio 24208");
        // Row 2 is the live stream. Its track-info dialog title must start with the stream name
        // and end with the current song.
        assertTrue(radio.chooseFromContextMenu(2, R.string.menu_show_track_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
        assertTrue(title, title.startsWith("Live Stream") && title.endsWith("Morning Talk"));
        String stream = ((TextView) dialog.findViewById(R.id.shoutcast_text)).getText().toString();
        // The stream text must contain ti_bitrate filled with 3 and 5, and ti_layer filled with
        // 128, as the app's string resources format them.
        assertTrue(stream, stream.contains(radio.station.getString(R.string.ti_bitrate, 3, 5))
                && stream.contains(radio.station.getString(R.string.ti_layer, 128)));
        assertEquals("The station live", ((TextView) dialog.findViewById(R.id.description_text)).getText().toString());
        // title_row must be hidden in the stream's dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.title_row).getVisibility());
    }

    @Test
    public void sharesATrackFromItsContextMenuOnlyAndOffersNoCacheOrRingtone() throws Exception {
        StationHarness radio = new StationHarness("Radio 24208");
        assertTrue(radio.chooseFromContextMenu(1, R.string.menu_share));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The shared text is title_template filled with the title, a space and the stream URL of
        // row 1.
        assertEquals(radio.station.getString(R.string.title_template,
                "News http://localhost:18089/radio24208/news.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));

        // The options menu is built directly to show that refresh is offered but no share
        // provider, so sharing is reachable only from a row's context menu.
        MenuBuilder options = new MenuBuilder(radio.station);
        ((Radio24208) radio.station).onCreateOptionsMenu(options);
        assertNull(options.findItem(R.id.menu_share_provider));
        assertNotNull(options.findItem(R.id.menu_refresh));

        // Each sound item must make chooseFromContextMenu return false.
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_as_ringtone));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_as_notification));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_as_alarm));
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24208");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        // The about screen is checked as activity dialog id 0.
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    @Test
    public void itsPlayerButtonsStepTracksAndSetTheModes() throws Exception {
        // startButton steps back a track and stopButton on, as their cases do
        new StationHarness("Radio 24208").stepsBackAndOnAndSetsTheModes(R.id.startButton, R.id.stopButton, R.id.modeButton,
                R.id.repeatButton);
    }
}
