/*
 * Drives the Radio24204 station screen through StationHarness under Robolectric and checks its
 * jobs. These are saving, reloading and rebuilding its five-row playlist, the refresh progress,
 * and play, pause and stop with the position counter. They also cover modes and stop from the
 * options menu, the track-info dialog for the stream and for a tagged remote track, the track-info
 * menu toast, sharing, the about dialog and the player buttons. The first two tests depend on
 * state that outlives one harness: the playlist set through the manager's static methods, the
 * saved file and the application's broadcast list. Tests that click a row call settle before they
 * read the player.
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
import android.media.MediaMetadataRetriever;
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/**
 * Radio24204's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio24204Test {
    /**
     * Broadcast actions are this prefix plus a suffix such as PLAYLIST_LOADED; a prefix that
     * differs from the manager's action names makes the contains checks stop matching.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio24204.PlaylistManager.broadcast.";

    /**
     * The cast requires viewId to name a TextView in the dialog; an id the dialog lacks fails with
     * a NullPointerException, not an assertion message.
     */
    private static String text(Dialog dialog, int viewId) {
        return ((TextView) dialog.findViewById(viewId)).getText().toString();
    }

    @Test
    public void opensWithItsExpandedPlaylistAndLoadsTheSavedCopyNextTime() throws Exception {
        StationHarness radio = new StationHarness("Radio 24204");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Morning Jingle", radio.rowTitle(0));
        assertEquals("Archive Show One", radio.rowTitle(3));
        // The first opening leaves the playlist marked SAVED, which the second harness below
        // relies on to load it.
        assertEquals(PlaylistStatus.SAVED, Radio24204_PlaylistManager.getStatus(radio.station));

        // Setting the manager's playlist to null makes the next harness obtain it again; the
        // checks expect it from the saved copy (LOADED) and not from a new expansion (EXPANDED).
        Radio24204_PlaylistManager.setPlaylist(null);
        // Both harnesses record into the same application list, so this count separates the second
        // harness's broadcasts.
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 24204");
        List<String> sent = again.sentSince(before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    @Test
    public void anUnreadableSavedCopyIsBuiltAgainFromItsData() throws Exception {
        // The unreadable text is written under the saved-copy file name before any harness exists,
        // so the first load meets it.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio24204_playlist.json", Context.MODE_PRIVATE);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();

        StationHarness radio = new StationHarness("Radio 24204");
        Intent notLoaded = null;
        // Keeps the last PLAYLIST_NOT_LOADED intent; if none was sent, notLoaded stays null and
        // the status check throws a NullPointerException.
        for (Intent intent : shadowOf(radio.app).getBroadcastIntents()) {
            if ((PREFIX + "PLAYLIST_NOT_LOADED").equals(intent.getAction())) {
                notLoaded = intent;
            }
        }
        // Besides the ERROR_LOADING status, the playlist must still reach five rows and the
        // manager must report SAVED afterwards.
        assertEquals("ERROR_LOADING", notLoaded.getStringExtra(PlaylistManager.STATUS));
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals(PlaylistStatus.SAVED, Radio24204_PlaylistManager.getStatus(radio.station));
    }

    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 24204");
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.action_refresh));
        // The progress view is searched in the whole window; it must exist right after the refresh
        // click and be gone once settle has run.
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 24204");
        // Position 1 with id 1 is the row titled Evening Show here; settle must run before the
        // player is read.
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Evening Show", radio.text(R.id.now_playing_text));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.stop_button).getVisibility());

        // stop_button pauses
        radio.click(R.id.stop_button);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.play_button).getVisibility());
        radio.click(R.id.play_button);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Evening Show", radio.player.getCurrentItem().getTitle());
        // skip_button stops
        radio.click(R.id.skip_button);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        // Stopping resets the position text to 0:00 and empties the now-playing text.
        assertEquals("0:00", radio.text(R.id.current_position_text));
        assertEquals("", radio.text(R.id.now_playing_text));
    }

    @Test
    public void theCounterFollowsThePlayer() throws Exception {
        StationHarness radio = new StationHarness("Radio 24204");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Two seconds on the main looper let the counter update; it must match the player's
        // position formatted by TimeFormatter, and the position only needs to reach 1000 ms, so
        // the check does not rest on exact timing.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(TimeFormatter.format(radio.player.getPosition()), radio.text(R.id.current_position_text));
        assertTrue(radio.player.getPosition() >= 1000);
    }

    @Test
    public void stopsFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24204");
        // Stopping from the menu is checked while row 2 plays.
        radio.list().performItemClick(null, 2, 2);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        radio.chooseFromOptionsMenu(R.id.skip_button);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
    }

    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24204");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        radio.chooseFromOptionsMenu(R.id.action_shuffle);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.action_repeat_all);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.action_sequential);
        // Sequential and repeat-one are chosen back to back and then both checked, so one choice
        // must leave the other mode as set.
        radio.chooseFromOptionsMenu(R.id.action_repeat_one);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.action_no_repeat);
        assertEquals(RepeatMode.OFF, radio.player.getPlaylist().getRepeatMode());
    }

    @Test
    public void trackInfoShowsWhatTheStreamReports() throws Exception {
        StationHarness radio = new StationHarness("Radio 24204");
        // Row 2 is the stream: the title starts with Live Stream and ends with what it reports,
        // the stream line holds stream_bitrate with 128, and the artist view is gone.
        assertTrue(radio.chooseFromContextMenu(2, R.string.menu_track_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = text(dialog, R.id.title_text);
        assertTrue(title, title.startsWith("Live Stream") && title.endsWith("Morning Talk"));
        assertTrue(text(dialog, R.id.shoutcast_text).contains(radio.station.getString(R.string.stream_bitrate, 128)));
        assertEquals(View.GONE, dialog.findViewById(R.id.artist_text).getVisibility());
        assertEquals("The station live", text(dialog, R.id.description_text));
    }

    @Test
    public void trackInfoShowsTheTagsOfARemoteTrack() throws Exception {
        String evening = "http://localhost:18089/radio24204/evening.mp3";
        // Artist and album tags are registered for the evening track's address before the harness
        // exists; with no year registered, the year view must be gone, and this track shows no
        // stream line.
        ShadowMediaMetadataRetriever.addMetadata(evening, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Host");
        ShadowMediaMetadataRetriever.addMetadata(evening, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Evenings");
        StationHarness radio = new StationHarness("Radio 24204");
        assertTrue(radio.chooseFromContextMenu(1, R.string.menu_track_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Evening Show", text(dialog, R.id.title_text));
        assertEquals("Host", text(dialog, R.id.artist_text));
        assertEquals("Evenings", text(dialog, R.id.album_text));
        assertEquals(View.GONE, dialog.findViewById(R.id.year_text).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.shoutcast_text).getVisibility());
    }

    @Test
    public void theTrackInfoMenuItemSaysThereIsNone() throws Exception {
        StationHarness radio = new StationHarness("Radio 24204");
        // The track-info options item only shows the remote_info_missing toast.
        assertTrue(radio.chooseFromOptionsMenu(R.id.action_track_info));
        assertEquals(radio.station.getString(R.string.remote_info_missing), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesATrackAndOffersNoRingtone() throws Exception {
        StationHarness radio = new StationHarness("Radio 24204");
        // Building the options menu into a bare MenuBuilder shows which items it creates without
        // opening it; no share item is expected.
        MenuBuilder menu = new MenuBuilder(radio.station);
        ((Radio24204) radio.station).onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.action_share));
        assertTrue(radio.chooseFromContextMenu(1, R.string.share_menu));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The shared text is share_pattern filled with the row's title and address joined by a
        // space.
        assertEquals(radio.station.getString(R.string.share_pattern,
                "Evening Show http://localhost:18089/radio24204/evening.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));
        // chooseFromContextMenu returns false for the ringtone, notification and alarm commands on
        // row 1.
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_as_ringtone));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_as_notification_sound));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_as_alarm_sound));
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24204");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        // The about item must leave 0 as the last shown dialog id.
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    /**
     * The helper takes the step-back button, the step-on button, then the playlist-mode and
     * repeat-mode buttons, in that order.
     */
    @Test
    public void itsPlayerButtonsStepTracksAndSetTheModes() throws Exception {
        // toggle_pause_button steps back a track and skip_mode_button on, as their cases do
        new StationHarness("Radio 24204").stepsBackAndOnAndSetsTheModes(R.id.toggle_pause_button, R.id.skip_mode_button,
                R.id.playlist_mode_button, R.id.repeat_mode_button);
    }
}
