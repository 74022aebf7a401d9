/*
 * Runs the Radio24166 station screen under Robolectric, one test per feature, each from a new
 * StationHarness. Covered are first-launch expansion and later loading, rebuilding after an
 * unreadable saved copy, refresh progress, playback buttons, position text, shuffle and repeat
 * modes, live-stream track info, sharing and the about dialog. Playlist results are read as
 * broadcast actions named PREFIX plus a status, which broadcastsSince slices out of everything
 * recorded. Assertions that depend on background work come after a call to settle.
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
import android.view.Window;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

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
 * Radio24166's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio24166Test {
    /**
     * Every playlist broadcast action for this station starts with this prefix, and a status name
     * such as PLAYLIST_EXPANDED follows it.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio24166.PlaylistManager.broadcast.";

    /**
     * Returns, in order, the actions of broadcasts recorded after the first `before` ones. For
     * example, 6 recorded with before = 2 gives the last 4. A value of before greater than the
     * count makes subList throw IndexOutOfBoundsException.
     */
    private static List<String> broadcastsSince(StationHarness radio, int before) {
        List<String> sent = new ArrayList<String>();
        List<Intent> all = shadowOf(radio.app).getBroadcastIntents();
        for (Intent intent : all.subList(before, all.size())) {
            sent.add(intent.getAction());
        }
        return sent;
    }

    /**
     * The first launch must give five rows, from "Morning Jingle" at index 0 to "Archive Show Two"
     * at index 4, and status SAVED. A second launch after the held copy is cleared must load
     * instead of expanding.
     */
    @Test
    public void opensWithItsExpandedPlaylistAndLoadsTheSavedCopyNextTime() throws Exception {
        StationHarness radio = new StationHarness("Radio 24166");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Morning Jingle", radio.rowTitle(0));
        assertEquals("Archive Show Two", radio.rowTitle(4));
        assertEquals(PlaylistStatus.SAVED, Radio24166_PlaylistManager.getStatus(radio.station));

        Radio24166_PlaylistManager.setPlaylist(null);
        // Counting broadcasts before the second launch keeps the first launch's PLAYLIST_EXPANDED
        // out of the slice checked below.
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 24166");
        List<String> sent = broadcastsSince(again, before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    @Test
    public void aSavedCopyThatCantBeReadIsBuiltAgain() throws Exception {
        // Mode 0 is Context.MODE_PRIVATE. The file is written before any harness opens, so the
        // first launch must report PLAYLIST_NOT_LOADED and then expand the playlist afresh to five
        // rows.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio24166_playlist.json", 0);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();
        StationHarness radio = new StationHarness("Radio 24166");
        List<String> sent = broadcastsSince(radio, 0);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_NOT_LOADED"));
        assertTrue(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 24166");
        // The refreshing_progress view must be in the window right after the refresh click and
        // gone once settled.
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.refresh));
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    /**
     * Playing position 1 must show "Interview" in now_playing_text with the pause button visible.
     * Pause and play must toggle the state while keeping the same track.
     */
    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 24166");
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Interview", radio.text(R.id.now_playing_text));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.pause_button).getVisibility());

        radio.click(R.id.pause_button);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.play_button).getVisibility());
        radio.click(R.id.play_button);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Interview", radio.player.getCurrentItem().getTitle());
        // its third button stops
        radio.click(R.id.next_button);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        // Stopping must reset position_text to 0:00.
        assertEquals("0:00", radio.text(R.id.position_text));
    }

    /**
     * After two seconds of virtual looper time, the position must be at least 1000 ms.
     * position_text must match TimeFormatter's output for that same position.
     */
    @Test
    public void theTimeFollowsThePlayer() throws Exception {
        StationHarness radio = new StationHarness("Radio 24166");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(TimeFormatter.format(radio.player.getPosition()), radio.text(R.id.position_text));
        assertTrue(radio.player.getPosition() >= 1000);
    }

    /**
     * Playback starts first so the player holds a playlist. shuffle_off followed by
     * repeat_one_track is asserted as a pair, so choosing repeat must leave the playlist mode
     * sequential.
     */
    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24166");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        radio.chooseFromOptionsMenu(R.id.shuffle_on);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.repeat_all_tracks);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.shuffle_off);
        radio.chooseFromOptionsMenu(R.id.repeat_one_track);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
    }

    /**
     * Row 2 is the live stream. Its dialog title must start with "Live Stream" and end with
     * "Morning Talk", and the shoutcast text must contain bitrate_format filled with 128 and 5.
     * The description must read "The station live".
     */
    @Test
    public void trackInfoShowsWhatTheStreamReports() throws Exception {
        StationHarness radio = new StationHarness("Radio 24166");
        assertTrue(radio.chooseFromContextMenu(2, R.string.menu_track_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.disclosure_title)).getText().toString();
        assertTrue(title, title.startsWith("Live Stream") && title.endsWith("Morning Talk"));
        assertTrue(((TextView) dialog.findViewById(R.id.shoutcast_data)).getText().toString()
                .contains(radio.station.getString(R.string.bitrate_format, 128, 5)));
        assertEquals("The station live", ((TextView) dialog.findViewById(R.id.description_data)).getText().toString());
    }

    /**
     * Row 1's context menu shares "Interview" and its URL, joined by one space, through
     * formatShareText with ACTION_SEND. The three sound-setting choices must make
     * chooseFromContextMenu return false.
     */
    @Test
    public void sharesATrackAndOffersNoDownloadOrRingtone() throws Exception {
        StationHarness radio = new StationHarness("Radio 24166");
        assertTrue(radio.chooseFromContextMenu(1, R.string.share));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(radio.station.getString(R.string.formatShareText,
                "Interview http://localhost:18089/radio24166/interview.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(radio.chooseFromContextMenu(1, R.string.use_as_ringtone));
        assertFalse(radio.chooseFromContextMenu(1, R.string.use_as_notification_sound));
        assertFalse(radio.chooseFromContextMenu(1, R.string.use_as_alarm));
        // the action bar's share item is taken out of the menu
        MenuBuilder menu = new MenuBuilder(radio.station);
        // The options menu is built through the panel callback for FEATURE_OPTIONS_PANEL, so
        // whatever the activity removes there is missing from this MenuBuilder.
        radio.station.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertNull(menu.findItem(R.id.menu_share));
        assertNotNull(menu.findItem(R.id.refresh));
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24166");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        // After about is chosen, the last managed dialog shown must have id 0.
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    /**
     * The harness routine gets the back, forward, shuffle and repeat button ids in that order.
     */
    @Test
    public void itsPlayerButtonsSkipBackAndForthAndSetShuffleAndRepeat() throws Exception {
        // rewind plays the previous track, fast-forward the next
        new StationHarness("Radio 24166").stepsBackAndOnAndSetsTheModes(R.id.rewind_button, R.id.ffwd_button,
                R.id.shuffle_button, R.id.repeat_button);
    }
}
