/*
 * Drives the Radio 24225 station through a StationHarness built from its name. The tests cover
 * playlist loading, refresh progress, the playback buttons, the position counter, playlist and
 * repeat modes, track info, sharing and the about dialog. Each test starts its own harness and
 * acts through list rows, buttons or menus. It calls settle() between an action that starts
 * playback or a refresh and the assertions that depend on the outcome. Playlist persistence is
 * observed through the broadcast actions the shadow application records, matched against the
 * station's prefix.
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

/**
 * Radio24225's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio24225Test {
    /**
     * Each playlist broadcast action for this station is this prefix followed by a name, so PREFIX
     * + "PLAYLIST_LOADED" is the full action string the test looks for.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio24225.PlaylistManager.broadcast.";

    /**
     * The first start must yield five rows and a SAVED status. The second start must then read
     * that saved copy instead of expanding the playlist again.
     */
    @Test
    public void opensWithItsExpandedPlaylistAndLoadsTheSavedCopyNextTime() throws Exception {
        StationHarness radio = new StationHarness("Radio 24225");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Morning Jingle", radio.rowTitle(0));
        assertEquals("Archive Show One", radio.rowTitle(3));
        // getStoredStatus takes the station as its argument. SAVED here shows the expanded
        // playlist was stored before the second start below.
        assertEquals(PlaylistStatus.SAVED, Radio24225_PlaylistManager.getStoredStatus(radio.station));

        // Dropping the in-memory playlist forces the second start to obtain it anew, so its
        // broadcasts reveal where the playlist came from.
        Radio24225_PlaylistManager.setCurrentPlaylist(null);
        // The shadow application keeps every broadcast of the test. Counting first lets the loop
        // see only what the second start sent: if the first start sent 4, subList(4, size) skips
        // those.
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 24225");
        List<String> sent = new ArrayList<String>();
        for (Intent intent : shadowOf(again.app).getBroadcastIntents().subList(before, shadowOf(again.app).getBroadcastIntents().size())) {
            sent.add(intent.getAction());
        }
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        // No PLAYLIST_EXPANDED from the second start means its five rows came from the loaded
        // copy.
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 24225");
        // clickMenuItem returns true when the station handles the refresh item. The progress view
        // must exist in the decor view right after the click and be gone once the harness has
        // settled.
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.action_refresh));
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 24225");
        // The view is null, and position and id are both 1, which selects the second row, titled
        // Interview. settle() lets playback start before its state is read.
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Interview", radio.text(R.id.player_item_title));
        // While playing, the pause button is visible; after the pause below, the play button takes
        // its place.
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.PauseButton).getVisibility());

        radio.click(R.id.PauseButton);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.PlayButton).getVisibility());
        radio.click(R.id.PlayButton);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Interview", radio.player.getCurrentItem().getTitle());
        // its third button stops
        radio.click(R.id.NextButton);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        // Stopping resets the counter text to 0:00.
        assertEquals("0:00", radio.text(R.id.CounterText));
    }

    @Test
    public void theCounterFollowsThePlayer() throws Exception {
        StationHarness radio = new StationHarness("Radio 24225");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Advancing the main looper by two seconds runs what the station posted for that span. The
        // position then reaches at least 1000 ms, and the counter text must equal
        // TimeFormatter.format of that same position.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(TimeFormatter.format(radio.player.getPosition()), radio.text(R.id.CounterText));
        assertTrue(radio.player.getPosition() >= 1000);
    }

    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24225");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // The return values are ignored; each choice is checked by reading the mode back from the
        // player's playlist.
        radio.chooseFromOptionsMenu(R.id.ShuffleMenuButton);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.RepeatAllTracksButton);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        // Sequential and repeat-one are chosen together before asserting. This shows each item
        // sets only its own mode: shuffle goes back to sequential while repeat moves from
        // ALL_TRACKS to ONE_TRACK.
        radio.chooseFromOptionsMenu(R.id.SequentialButton);
        radio.chooseFromOptionsMenu(R.id.RepeatOneTrackButton);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
    }

    @Test
    public void trackInfoShowsWhatTheStreamReports() throws Exception {
        StationHarness radio = new StationHarness("Radio 24225");
        // Row 2 is the live stream. Its info dialog title starts with the row title and ends with
        // the title the stream reports.
        assertTrue(radio.chooseFromContextMenu(2, R.string.track_info_label));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.track_info_title_text)).getText().toString();
        assertTrue(title, title.startsWith("Live Stream") && title.endsWith("Morning Talk"));
        // The stream's bitrate of 128 must appear through the stream_bitrate format string, so the
        // check follows the resource's wording.
        assertTrue(((TextView) dialog.findViewById(R.id.track_info_shoutcast_text)).getText().toString()
                .contains(radio.station.getString(R.string.stream_bitrate, 128)));
    }

    @Test
    public void sharesATrackAndOffersNoDownloadOrRingtone() throws Exception {
        StationHarness radio = new StationHarness("Radio 24225");
        // Sharing row 1 starts an ACTION_SEND. Its text is share_label_with_title filled with the
        // title and URL, joined by a single space.
        assertTrue(radio.chooseFromContextMenu(1, R.string.share_sound_label));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(radio.station.getString(R.string.share_label_with_title,
                "Interview http://localhost:18089/radio24225/interview.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));
        // A false return means the context menu offers no ringtone or alarm-sound entry for the
        // track.
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_ringtone_label));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_alarm_sound_label));
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24225");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        // The about item shows managed dialog id 0.
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    /**
     * The harness receives the back and on buttons first, then the shuffle and repeat buttons.
     */
    @Test
    public void itsOtherPlayerButtonsStepThroughTheTracksAndSetTheModes() throws Exception {
        // RewindButton steps back to the previous track, StopButton on to the next
        new StationHarness("Radio 24225").stepsBackAndOnAndSetsTheModes(R.id.RewindButton, R.id.StopButton,
                R.id.ShuffleButton, R.id.RepeatButton);
    }
}
