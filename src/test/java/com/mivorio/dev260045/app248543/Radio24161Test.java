/*
 * Runs the Radio24161 station screen under Robolectric, one test per feature, each through a fresh
 * StationHarness. Covered are playlist building and reloading, recovery from an unreadable saved
 * copy, refresh progress, playback, the position text, shuffle and repeat modes, menu entries,
 * track info for a live stream, sharing and the about dialog. Playlist outcomes are checked
 * through broadcast actions named PREFIX plus a status, which broadcastsSince collects. Tests that
 * depend on background work call settle on the harness before asserting.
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
 * Radio24161's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio24161Test {
    /**
     * Every playlist broadcast action for this station begins with this prefix, and a status name
     * such as PLAYLIST_LOADED follows it.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio24161.PlaylistManager.broadcast.";

    /**
     * Returns the actions of the broadcasts recorded after the first `before` ones, keeping their
     * order. For example, with 7 recorded and before = 4, it returns the 5th to 7th actions. A
     * value of before greater than the number recorded makes subList throw
     * IndexOutOfBoundsException.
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
     * The first launch must show five rows and end SAVED. After the held playlist is cleared, a
     * second launch must load the saved copy, with PLAYLIST_LOADED and no PLAYLIST_EXPANDED among
     * its broadcasts.
     */
    @Test
    public void opensWithItsExpandedPlaylistAndLoadsTheSavedCopyNextTime() throws Exception {
        StationHarness radio = new StationHarness("Radio 24161");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Wake-up Call", radio.rowTitle(0));
        assertEquals("Morning Show", radio.rowTitle(3));
        assertEquals(PlaylistStatus.SAVED, Radio24161_PlaylistManager.getStatus(radio.station));

        // With the held playlist set to null, the second harness cannot reuse the first launch's
        // list, so its five rows have to come from the saved copy.
        Radio24161_PlaylistManager.setPlaylist(null);
        // Taking the broadcast count here keeps the first launch's PLAYLIST_EXPANDED out of the
        // list checked below.
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 24161");
        List<String> sent = broadcastsSince(again, before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    /**
     * An unreadable saved copy must be reported as PLAYLIST_NOT_LOADED with status extra
     * ERROR_LOADING. The list must then be rebuilt to five rows and stored again, so the status
     * ends as SAVED.
     */
    @Test
    public void anUnreadableSavedCopyIsBuiltAgainFromItsData() throws Exception {
        // The file is written before the harness opens so the very first launch meets the bad
        // copy.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio24161_playlist.json", Context.MODE_PRIVATE);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();

        StationHarness radio = new StationHarness("Radio 24161");
        Intent notLoaded = null;
        // Scans every broadcast recorded so far and keeps the last one whose action is
        // PLAYLIST_NOT_LOADED.
        for (Intent intent : shadowOf(radio.app).getBroadcastIntents()) {
            if ((PREFIX + "PLAYLIST_NOT_LOADED").equals(intent.getAction())) {
                notLoaded = intent;
            }
        }
        assertEquals("ERROR_LOADING", notLoaded.getStringExtra(PlaylistManager.STATUS));
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals(PlaylistStatus.SAVED, Radio24161_PlaylistManager.getStatus(radio.station));
    }

    /**
     * The refreshing_progress view must appear in the window as soon as refreshItem is clicked,
     * and be gone after settling, leaving five rows.
     */
    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 24161");
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.refreshItem));
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    /**
     * Clicking position 1 must start "News Hour" and show it in titleView. The play button must be
     * visible while playing.
     */
    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 24161");
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("News Hour", radio.text(R.id.titleView));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.playButton).getVisibility());

        // its buttons: prevButton starts, playButton pauses, nextButton stops
        radio.click(R.id.playButton);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.prevButton).getVisibility());
        radio.click(R.id.prevButton);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("News Hour", radio.player.getCurrentItem().getTitle());
        radio.click(R.id.nextButton);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        // After stopping, positionView must be reset to 0:00.
        assertEquals("0:00", radio.text(R.id.positionView));
    }

    /**
     * Two seconds of virtual time on the main looper must move the player to at least 1000 ms.
     * positionView must show TimeFormatter's text for that position.
     */
    @Test
    public void theCounterFollowsThePlayer() throws Exception {
        StationHarness radio = new StationHarness("Radio 24161");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(TimeFormatter.format(radio.player.getPosition()), radio.text(R.id.positionView));
        assertTrue(radio.player.getPosition() >= 1000);
    }

    /**
     * A row is played first so the player has a playlist. Choosing sequential and then repeat-one
     * is checked as a pair, so a repeat choice must not change the playlist mode. The last step
     * turns repeat off.
     */
    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24161");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        radio.chooseFromOptionsMenu(R.id.shuffleModeItem);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.repeatAllItem);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.sequentialModeItem);
        radio.chooseFromOptionsMenu(R.id.repeatOneItem);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.repeatOffItem);
        assertEquals(RepeatMode.OFF, radio.player.getPlaylist().getRepeatMode());
    }

    /**
     * The playItem menu entry must be handled and only show the no_playlist_info toast.
     */
    @Test
    public void playlistInfoSaysThereIsNone() throws Exception {
        StationHarness radio = new StationHarness("Radio 24161");
        assertTrue(radio.chooseFromOptionsMenu(R.id.playItem));
        assertEquals(radio.station.getString(R.string.no_playlist_info), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Row 2 is the live stream. Its dialog title must start with "On Air" and end with "Morning
     * Talk". The shoutcast text must contain the stream_bitrate text for 128 and the
     * stream_listeners text for 3 and 5, built with getString so the check follows the app's own
     * formats.
     */
    @Test
    public void trackInfoShowsWhatTheStreamReports() throws Exception {
        StationHarness radio = new StationHarness("Radio 24161");
        assertTrue(radio.chooseFromContextMenu(2, R.string.info_button));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.trackInfoTitle)).getText().toString();
        assertTrue(title, title.startsWith("On Air") && title.endsWith("Morning Talk"));
        assertTrue(((TextView) dialog.findViewById(R.id.trackInfoShoutcast)).getText().toString()
                .contains(radio.station.getString(R.string.stream_bitrate, 128)));
        assertTrue(((TextView) dialog.findViewById(R.id.trackInfoShoutcast)).getText().toString().contains(radio.station.getString(R.string.stream_listeners, 3, 5)));
        assertEquals("http://localhost:18089/radio24161/live",
                ((TextView) dialog.findViewById(R.id.trackInfoDescription)).getText().toString());
    }

    /**
     * The options menu must have no share item, while row 1's context menu shares with
     * ACTION_SEND. The text is text_play_fmt filled with the title and URL separated by one space.
     * The three sound-setting choices must return false.
     */
    @Test
    public void sharesATrackAndOffersNoDownloadOrRingtone() throws Exception {
        StationHarness radio = new StationHarness("Radio 24161");
        MenuBuilder menu = new MenuBuilder(radio.station);
        ((Radio24161) radio.station).onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.shareItem));
        assertTrue(radio.chooseFromContextMenu(1, R.string.share_button));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(radio.station.getString(R.string.text_play_fmt,
                "News Hour http://localhost:18089/radio24161/news.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_ringtone_item));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_notification_item));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_alarm_item));
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24161");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        // After about is chosen, the last managed dialog shown must have id 0.
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    /**
     * The harness routine receives the back, forward, shuffle and repeat button ids in that order.
     */
    @Test
    public void itsPlayerButtonsSkipBackAndForthAndSetShuffleAndRepeat() throws Exception {
        // rewind plays the previous track, fast-forward the next
        new StationHarness("Radio 24161").stepsBackAndOnAndSetsTheModes(R.id.rewindButton, R.id.fastforwardButton,
                R.id.shuffleButton, R.id.repeatButton);
    }
}
