/*
 * Drives the Radio24202 station screen through StationHarness under Robolectric and checks its
 * jobs. These are saving, reloading and rebuilding its five-row playlist, the refresh progress,
 * and play, pause and stop with the elapsed counter and seek bar. They also cover modes and stop
 * from the options menu, the stream's track-info dialog, sharing from the context menu, the about
 * dialog and the player buttons. Its playlist manager is reached through overloads of a, and
 * broadcasts are collected with the harness's sentSince. Tests that click a row call settle before
 * they read the player.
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
import android.widget.SeekBar;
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
 * Radio24202's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio24202Test {
    /**
     * Broadcast actions are this prefix plus a suffix such as PLAYLIST_LOADED; a prefix that
     * differs from the manager's action names makes the contains checks stop matching.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio24202.PlaylistManager.broadcast.";

    @Test
    public void opensWithItsExpandedPlaylistAndLoadsTheSavedCopyNextTime() throws Exception {
        StationHarness radio = new StationHarness("Radio 24202");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Morning", radio.rowTitle(0));
        assertEquals("Evening Show", radio.rowTitle(3));
        // a with the activity returns the playlist status, which must be SAVED after the first
        // opening.
        assertEquals(PlaylistStatus.SAVED, Radio24202_PlaylistManager.a(radio.station));

        // The cast to Playlist selects the overload of a that sets the playlist, here to null so
        // the next harness has to obtain it again, from the saved copy rather than a new
        // expansion.
        Radio24202_PlaylistManager.a((Playlist) null);
        // Both harnesses record into the same application list, so this count separates the second
        // harness's broadcasts.
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 24202");
        List<String> sent = again.sentSince(before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    @Test
    public void aSavedCopyThatCantBeReadIsBuiltAgain() throws Exception {
        // Mode 0 is Context.MODE_PRIVATE; the unreadable text sits under the saved-copy file name
        // before any harness exists.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio24202_playlist.json", 0);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();

        StationHarness radio = new StationHarness("Radio 24202");
        // Index 0 takes every broadcast of this test: both NOT_LOADED and EXPANDED must appear,
        // and the list still has five rows.
        List<String> sent = radio.sentSince(0);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_NOT_LOADED"));
        assertTrue(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 24202");
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.menu_refresh));
        // The progress view is searched in the whole window; it must exist right after the refresh
        // click and be gone once settle has run.
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.indeterminate_progress));
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.indeterminate_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 24202");
        // Position 1 with id 1 is the row titled News; settle must run before the player is read.
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("News", radio.text(R.id.status_text));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.pause_button).getVisibility());

        radio.click(R.id.pause_button);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.play_button).getVisibility());
        radio.click(R.id.play_button);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("News", radio.player.getCurrentItem().getTitle());
        radio.click(R.id.stop_button);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        // Stopping resets the elapsed text to 0:00 and empties the status text.
        assertEquals("0:00", radio.text(R.id.elapsed_text));
        assertEquals("", radio.text(R.id.status_text));
    }

    @Test
    public void stopsFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24202");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        radio.chooseFromOptionsMenu(R.id.stop_button);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
    }

    @Test
    public void theCounterAndSeekBarFollowThePlayer() throws Exception {
        StationHarness radio = new StationHarness("Radio 24202");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Two seconds on the main looper let the display update; the elapsed text must match the
        // player's position formatted by TimeFormatter, the position must reach 1000 ms, and the
        // seek bar must have moved past 0.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        int position = radio.player.getPosition();
        assertTrue(position >= 1000);
        assertEquals(TimeFormatter.format(position), radio.text(R.id.elapsed_text));
        assertTrue(((SeekBar) radio.station.findViewById(R.id.seek_bar)).getProgress() > 0);
    }

    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24202");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        radio.chooseFromOptionsMenu(R.id.menu_shuffle);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.menu_repeat_all);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        // Sequential and repeat-on are chosen back to back and then both checked, so one choice
        // must leave the other mode as set.
        radio.chooseFromOptionsMenu(R.id.menu_sequential);
        radio.chooseFromOptionsMenu(R.id.menu_repeat_on);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.menu_repeat_off);
        assertEquals(RepeatMode.OFF, radio.player.getPlaylist().getRepeatMode());
    }

    @Test
    public void rewindFromTheMenuOnlyTellsThereIsNoPlaylistInfo() throws Exception {
        StationHarness radio = new StationHarness("Radio 24202");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_rewind));
        // The rewind item only shows the no_playlist_info toast.
        assertEquals(radio.station.getString(R.string.no_playlist_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trackInfoOfTheStreamShowsWhatItReports() throws Exception {
        StationHarness radio = new StationHarness("Radio 24202");
        // Row 2 is the stream: the title starts with Live Stream and ends with what it reports,
        // the stream line holds stream_listeners formatted with 3 and 5 and stream_bitrate with
        // 128, and the artist view is gone.
        assertTrue(radio.chooseFromContextMenu(2, R.string.musicplayer_menu_track_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.query_title)).getText().toString();
        assertTrue(title, title.startsWith("Live Stream") && title.endsWith("Morning Talk"));
        String stream = ((TextView) dialog.findViewById(R.id.query_shoutcast)).getText().toString();
        assertTrue(stream, stream.contains(radio.station.getString(R.string.stream_listeners, 3, 5)));
        assertTrue(stream, stream.contains(radio.station.getString(R.string.stream_bitrate, 128)));
        assertEquals(View.GONE, dialog.findViewById(R.id.query_artist).getVisibility());
    }

    @Test
    public void sharesATrackFromItsContextMenuOnlyAndOffersNoRingtone() throws Exception {
        StationHarness radio = new StationHarness("Radio 24202");
        assertTrue(radio.chooseFromContextMenu(1, R.string.button_share));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The shared text is playing_title_template filled with the row's title and address joined
        // by a space.
        assertEquals(radio.station.getString(R.string.playing_title_template,
                "News http://localhost:18089/radio24202/news.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));

        // Building the options menu into a bare MenuBuilder shows that sharing is absent there
        // while refresh is present.
        MenuBuilder options = new MenuBuilder(radio.station);
        ((Radio24202) radio.station).onCreateOptionsMenu(options);
        assertNull(options.findItem(R.id.menu_share));
        assertNotNull(options.findItem(R.id.menu_refresh));

        // chooseFromContextMenu returns false for the ringtone, notification and alarm commands on
        // row 1.
        assertFalse(radio.chooseFromContextMenu(1, R.string.musicplayer_menu_ringtone));
        assertFalse(radio.chooseFromContextMenu(1, R.string.musicplayer_menu_notification_sound));
        assertFalse(radio.chooseFromContextMenu(1, R.string.musicplayer_menu_alarm_sound));
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24202");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        // The about item must leave 0 as the last shown dialog id.
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    /**
     * After the step-back, step-on, shuffle and repeat buttons, the helper takes further ids, here
     * the four buttons the inline comment says stay hidden.
     */
    @Test
    public void itsPlayerButtonsSkipBackAndForthAndSetShuffleAndRepeat() throws Exception {
        // its skip-next button plays the previous track, its skip-previous button the next
        new StationHarness("Radio 24202").stepsBackAndOnAndSetsTheModes(R.id.skip_next_button, R.id.skip_previous_button,
                R.id.btn_shuffle, R.id.btn_repeat,
                // Radio24160's buttons in the layout both set stay hidden
                R.id.rewind_button, R.id.fastforward_button, R.id.shuffle_button, R.id.repeat_button);
    }
}
