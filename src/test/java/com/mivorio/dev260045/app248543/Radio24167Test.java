/*
 * Runs the Radio24167 station screen under Robolectric, one test per feature, each through its own
 * StationHarness. Covered are playlist expansion and later loading, refresh progress, the play,
 * pause and stop buttons, the position text, shuffle and repeat modes, live-stream track info,
 * sharing, the stop menu message and the about dialog. Playlist outcomes are checked through
 * broadcast actions named PREFIX plus a status. Assertions about background work come after a call
 * to settle.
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

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Radio24167's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio24167Test {
    /**
     * Every playlist broadcast action for this station begins with this prefix, and a status name
     * such as PLAYLIST_LOADED follows it.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio24167.PlaylistManager.broadcast.";

    /**
     * The first launch must show five rows, with "Retro Jingle" first and "Retro Show One" fourth,
     * and be SAVED. A second launch after the held copy is cleared must load it, without expanding
     * again.
     */
    @Test
    public void opensWithItsExpandedPlaylistAndLoadsTheSavedCopyNextTime() throws Exception {
        StationHarness radio = new StationHarness("Radio 24167");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Retro Jingle", radio.rowTitle(0));
        assertEquals("Retro Show One", radio.rowTitle(3));
        assertEquals(PlaylistStatus.SAVED, Radio24167_PlaylistManager.getStatus(radio.station));

        Radio24167_PlaylistManager.setPlaylist(null);
        // Counting the broadcasts before the second launch keeps the first launch's
        // PLAYLIST_EXPANDED out of the actions checked below.
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 24167");
        List<String> sent = new ArrayList<String>();
        // Reads the actions of only the broadcasts recorded from index before onward, in the order
        // they were sent.
        for (Intent intent : shadowOf(again.app).getBroadcastIntents().subList(before, shadowOf(again.app).getBroadcastIntents().size())) {
            sent.add(intent.getAction());
        }
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    /**
     * The progress_wheel view must appear in the window after the refresh click and vanish once
     * settled, with five rows shown.
     */
    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 24167");
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.menu_refresh));
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.progress_wheel));
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.progress_wheel));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    /**
     * Position 1 must start "Retro News" in bottomtext with the pause view showing. Resuming must
     * keep the same track. Stop must reset middletext to 0:00.
     */
    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 24167");
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Retro News", radio.text(R.id.bottomtext));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.pause).getVisibility());

        radio.click(R.id.pause);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.play).getVisibility());
        radio.click(R.id.play);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Retro News", radio.player.getCurrentItem().getTitle());
        radio.click(R.id.stop);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        assertEquals("0:00", radio.text(R.id.middletext));
    }

    /**
     * Two virtual seconds on the main looper must take the player to at least 1000 ms. middletext
     * must show TimeFormatter's text for that position.
     */
    @Test
    public void theCounterFollowsThePlayer() throws Exception {
        StationHarness radio = new StationHarness("Radio 24167");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(TimeFormatter.format(radio.player.getPosition()), radio.text(R.id.middletext));
        assertTrue(radio.player.getPosition() >= 1000);
    }

    /**
     * A row is played first so the player has a playlist. menu_unshuffle followed by
     * menu_repeat_one is checked as a pair, so choosing repeat must not change the playlist mode.
     */
    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24167");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        radio.chooseFromOptionsMenu(R.id.menu_shuffle);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.menu_repeat_all);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.menu_unshuffle);
        radio.chooseFromOptionsMenu(R.id.menu_repeat_one);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
    }

    /**
     * Row 2 is the live stream. Its dialog title must start with "Retro Live" and end with
     * "Morning Talk", and the shoutcast text must contain bitrate_format filled with 128 and 5.
     */
    @Test
    public void trackInfoShowsWhatTheStreamReports() throws Exception {
        StationHarness radio = new StationHarness("Radio 24167");
        assertTrue(radio.chooseFromContextMenu(2, R.string.show_track_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.trackinfo_title)).getText().toString();
        assertTrue(title, title.startsWith("Retro Live") && title.endsWith("Morning Talk"));
        assertTrue(((TextView) dialog.findViewById(R.id.trackinfo_shoutcast_name)).getText().toString()
                .contains(radio.station.getString(R.string.bitrate_format, 128, 5)));
    }

    /**
     * Row 1's context menu shares with ACTION_SEND, using share_message filled with the title and
     * URL joined by one space. The ringtone and alarm-sound choices must make
     * chooseFromContextMenu return false.
     */
    @Test
    public void sharesATrackAndOffersNoRingtone() throws Exception {
        StationHarness radio = new StationHarness("Radio 24167");
        assertTrue(radio.chooseFromContextMenu(1, R.string.share_trivia));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(radio.station.getString(R.string.share_message,
                "Retro News http://localhost:18089/radio24167/news.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_ringtone));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_alarm_sound));
    }

    /**
     * The menu_stop item must be handled and show the stop_message toast. It is chosen here
     * without anything playing.
     */
    @Test
    public void stopFromTheMenuShowsItsMessage() throws Exception {
        StationHarness radio = new StationHarness("Radio 24167");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_stop));
        assertEquals(radio.station.getString(R.string.stop_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24167");
        // After about is chosen, the last managed dialog shown must have id 0.
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    /**
     * The harness routine receives the back, forward, playlist-mode and repeat-mode button ids in
     * that order.
     */
    @Test
    public void itsPlayerButtonsSkipBackAndForthAndSetShuffleAndRepeat() throws Exception {
        // previous plays the previous track, next the next
        new StationHarness("Radio 24167").stepsBackAndOnAndSetsTheModes(R.id.previous, R.id.next, R.id.playlist_mode,
                R.id.repeat_mode);
    }
}
