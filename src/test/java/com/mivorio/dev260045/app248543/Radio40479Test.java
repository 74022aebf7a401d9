/*
 * Drives the Radio40479 station through Robolectric. Each test builds a fresh StationHarness for
 * "Radio 40479" and works through the harness's list, option menu, context menu and player
 * buttons. It then checks the player's state, the text shown on screen and the actions the
 * playlist manager broadcasts. The manager keeps a held playlist, cleared through the static
 * setPlaylist(null), and a saved file in app storage, so a test that wants the load-from-file path
 * clears the held copy first. Broadcast checks rely on the shadow application recording sent
 * intents in order, so a test can look only at those sent after a known count. Checks made before
 * settle() or an idle of the main looper see the in-between state, as the refresh test relies on.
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
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Radio40479's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio40479Test {
    /**
     * Every action the playlist manager broadcasts is this prefix plus a name such as
     * PLAYLIST_LOADED. The tests compare whole action strings, so the prefix must match the
     * manager's exactly.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio40479.PlaylistManager.broadcast.";

    /**
     * Returns the actions of the broadcasts recorded after the first before intents, in the order
     * sent and with duplicates kept. A before of 0 gives them all, and a count above the recorded
     * total makes subList throw. Pass the size read just before building a harness to see only
     * what that harness sent.
     */
    private static List<String> broadcastsSince(StationHarness radio, int before) {
        List<String> sent = new ArrayList<String>();
        List<Intent> all = shadowOf(radio.app).getBroadcastIntents();
        for (Intent intent : all.subList(before, all.size())) {
            sent.add(intent.getAction());
        }
        return sent;
    }

    @Test
    public void opensWithItsExpandedPlaylistAndLoadsTheSavedCopyNextTime() throws Exception {
        // The titles of row 0 and row 4 pin both ends of the five-row expanded list, and SAVED
        // shows the expansion was written out on first open.
        StationHarness radio = new StationHarness("Radio 40479");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Morning Jingle", radio.rowTitle(0));
        assertEquals("Show Two", radio.rowTitle(4));
        assertEquals(PlaylistStatus.SAVED, Radio40479_PlaylistManager.getStatus(radio.station));
        assertNotNull(((Radio40479) radio.station).audioCacheService);

        // Clearing the held playlist stops the second harness from reusing it. Taking the
        // broadcast count first limits the check to that harness's broadcasts, which must show a
        // load from the saved file and no second expansion.
        Radio40479_PlaylistManager.setPlaylist(null);
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 40479");
        List<String> sent = broadcastsSince(again, before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    @Test
    public void anUnreadableSavedCopyIsExpandedAgain() throws Exception {
        // Mode 0 is Context.MODE_PRIVATE, which replaces any earlier file. Writing text that is
        // not a playlist before the harness is built makes the first load fail, so the station
        // must report PLAYLIST_NOT_LOADED and then expand the playlist afresh to the same five
        // rows.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio40479_playlist.json", 0);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();

        StationHarness radio = new StationHarness("Radio 40479");
        List<String> sent = broadcastsSince(radio, 0);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_NOT_LOADED"));
        assertTrue(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 40479");
        // clickMenuItem returns true only when the station handled the item. The progress view is
        // checked straight after the click, before settle(), and must be gone once settle()
        // returns, with the list back at five rows.
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.action_refresh));
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 40479");
        // Positions are zero-based, so position 1 with id 1 is the second row, titled Evening
        // Report.
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Evening Report", radio.text(R.id.audioNowPlayingText));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.audioPauseButton).getVisibility());

        // Pause must swap the pause button for the play button. Play must resume the same item
        // rather than start another, and stop resets the counter to 0:00.
        radio.click(R.id.audioPauseButton);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.audioPlayButton).getVisibility());
        radio.click(R.id.audioPlayButton);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Evening Report", radio.player.getCurrentItem().getTitle());
        radio.click(R.id.audioStopButton);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        assertEquals("0:00", radio.text(R.id.audioCounterText));
    }

    @Test
    public void theCounterFollowsThePlayer() throws Exception {
        StationHarness radio = new StationHarness("Radio 40479");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Advancing the main looper clock by two seconds lets the player move on. The check asks
        // only for at least 1000 ms to leave slack, and the counter must show exactly
        // TimeFormatter.format of the position read at that moment.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(radio.player.getPosition() >= 1000);
        assertEquals(TimeFormatter.format(radio.player.getPosition()), radio.text(R.id.audioCounterText));
    }

    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 40479");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        radio.chooseFromOptionsMenu(R.id.action_shuffle);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.action_repeat_all);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        // Choosing sequence and then repeat one must give sequential order with one-track repeat,
        // so the second choice may not undo the first. Repeat off then clears repeat entirely.
        radio.chooseFromOptionsMenu(R.id.action_sequence);
        radio.chooseFromOptionsMenu(R.id.action_repeat_one);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.action_repeat_off);
        assertEquals(RepeatMode.OFF, radio.player.getPlaylist().getRepeatMode());
    }

    @Test
    public void trackInfoShowsWhatTheStreamReports() throws Exception {
        StationHarness radio = new StationHarness("Radio 40479");
        // Row 2 is the live stream. The title check fixes only its start and end, leaving what
        // stands between them open. The stream line must hold the bitrate string formatted with
        // 128.
        assertTrue(radio.chooseFromContextMenu(2, R.string.track_info_label));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.dialog_track_info_title)).getText().toString();
        assertTrue(title, title.startsWith("Live Stream") && title.endsWith("Morning Talk"));
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_track_info_shoutcast)).getText().toString()
                .contains(radio.station.getString(R.string.source_server_bitrate, 128)));
    }

    @Test
    public void trackInfoShowsTheTagsOfAFile() throws Exception {
        // The tag is registered for the file's URL before the harness is built, so the track info
        // dialog for row 1 can read it. Only the album artist is given, so the album view must be
        // hidden.
        ShadowMediaMetadataRetriever.addMetadata("http://localhost:18089/radio40479/report.mp3",
                MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, "The Band");
        StationHarness radio = new StationHarness("Radio 40479");
        assertTrue(radio.chooseFromContextMenu(1, R.string.track_info_label));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Evening Report", ((TextView) dialog.findViewById(R.id.dialog_track_info_title)).getText().toString());
        assertEquals("The Band", ((TextView) dialog.findViewById(R.id.dialog_track_info_artist)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_track_info_album).getVisibility());
    }

    @Test
    public void sharesATrackAndOffersNoRingtone() throws Exception {
        StationHarness radio = new StationHarness("Radio 40479");
        // Sharing starts an ACTION_SEND activity whose text is the share string filled with the
        // title and URL joined by one space. The three sound items must make chooseFromContextMenu
        // return false, so none of them may be offered or handled for this row.
        assertTrue(radio.chooseFromContextMenu(1, R.string.share_sound_label));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(radio.station.getString(R.string.share_label_with_title,
                "Evening Report http://localhost:18089/radio40479/report.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_ringtone_label));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_notification_sound_label));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_alarm_sound_label));
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 40479");
        // The about item must show the station's managed dialog with id 0.
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    /**
     * The ids go in the order back, next, shuffle, repeat. Only this station's test also passes
     * StationHarness.RADIO_PLAYER_BUTTONS.
     */
    @Test
    public void itsPlayerButtonsSkipOnAndBackAndSetShuffleAndRepeat() throws Exception {
        // the buttons of the other stations that set the same layout stay hidden
        new StationHarness("Radio 40479").stepsBackAndOnAndSetsTheModes(R.id.audioPreviousButton, R.id.audioNextButton,
                R.id.shuffle, R.id.repeat, StationHarness.RADIO_PLAYER_BUTTONS);
    }
}
