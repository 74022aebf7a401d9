/*
 * Drives the Radio 24194 station screen under Robolectric through a fresh StationHarness in each
 * test, then checks the playlist lifecycle, the refresh progress view, the pause, centre and stop
 * buttons, the elapsed time, the modes, track info for a file and for the stream, sharing and the
 * about dialog. The lifecycle is read through broadcast actions beginning with PREFIX, which the
 * harness's sentSince collects from a given index onward. Player assertions come after settle, and
 * the refresh test shows that settle is what completes a refresh. Track tags come from
 * ShadowMediaMetadataRetriever entries registered under a track's address before the harness is
 * built.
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

/**
 * Radio24194's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio24194Test {
    /**
     * Every lifecycle action asserted here is PREFIX plus a suffix such as PLAYLIST_EXPANDED, so
     * renaming the manager's actions breaks these checks.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio24194.PlaylistManager.broadcast.";

    @Test
    public void opensWithItsExpandedPlaylistAndLoadsTheSavedCopyNextTime() throws Exception {
        StationHarness radio = new StationHarness("Radio 24194");
        // Five rows come from expanding the station's data, with titles checked at indexes 0 and
        // 3. The SAVED status is what allows the second harness to load the stored copy.
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Morning", radio.rowTitle(0));
        assertEquals("Evening Show", radio.rowTitle(3));
        assertEquals(PlaylistStatus.SAVED, Radio24194_PlaylistManager.getStatus(radio.station));

        // setPlaylist(null) clears the playlist the manager holds, so the next harness must get
        // its playlist from the saved file rather than from memory.
        Radio24194_PlaylistManager.setPlaylist(null);
        // Reading the count before the second harness is built means sentSince returns only that
        // harness's actions, leaving out the first harness's EXPANDED.
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 24194");
        List<String> sent = again.sentSince(before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    @Test
    public void aSavedCopyThatCantBeReadIsBuiltAgain() throws Exception {
        // Mode 0 is the value of Context.MODE_PRIVATE. The text written here replaces any saved
        // copy with one the manager cannot read as a playlist.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio24194_playlist.json", 0);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();

        StationHarness radio = new StationHarness("Radio 24194");
        // Index 0 takes all broadcasts in the test, since only this harness ran. NOT_LOADED
        // together with EXPANDED shows that the failed read fell back to building from the data,
        // which gives five rows again.
        List<String> sent = radio.sentSince(0);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_NOT_LOADED"));
        assertTrue(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 24194");
        // The indeterminate progress view is searched for in the decor view, which spans the whole
        // window tree. It is present right after refresh and removed once settle has run.
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.menu_refresh));
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.indeterminate_progress));
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.indeterminate_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 24194");
        // A null view with position 1 and id 1 plays the second row. Its title fills
        // trackTitleText, and the pause button shows while playing.
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Talk", radio.text(R.id.trackTitleText));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.pause_button).getVisibility());

        radio.click(R.id.pause_button);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        // Pausing reveals center_button, and clicking it resumes the same track, as the title
        // check after it confirms.
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.center_button).getVisibility());
        radio.click(R.id.center_button);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Talk", radio.player.getCurrentItem().getTitle());
        radio.click(R.id.stop_button);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        // Stopping resets the elapsed text to 0:00 and empties the track title, unlike pausing,
        // which keeps the track.
        assertEquals("0:00", radio.text(R.id.elapsed));
        assertEquals("", radio.text(R.id.trackTitleText));
    }

    @Test
    public void stopsFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24194");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        // The options menu handles the stop_button id as well, so the same id stops playback from
        // either place.
        radio.chooseFromOptionsMenu(R.id.stop_button);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
    }

    @Test
    public void theElapsedTimeFollowsThePlayer() throws Exception {
        StationHarness radio = new StationHarness("Radio 24194");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // This advances the main looper's clock by two seconds and runs whatever falls due. The
        // position is read once into a local, so both checks use the same value: at least 1000 ms,
        // shown as TimeFormatter's text in the elapsed view.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        int position = radio.player.getPosition();
        assertTrue(position >= 1000);
        assertEquals(TimeFormatter.format(position), radio.text(R.id.elapsed));
    }

    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24194");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Shuffle and repeat-all are checked as they are set. Sequential and repeat-one are then
        // chosen together and both checked, which shows that changing one kind of mode leaves the
        // other unchanged.
        radio.chooseFromOptionsMenu(R.id.play_mode_shuffle);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.repeat_mode_all_tracks);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.play_mode_sequential);
        radio.chooseFromOptionsMenu(R.id.repeat_mode_one_track);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.repeat_mode_off);
        assertEquals(RepeatMode.OFF, radio.player.getPlaylist().getRepeatMode());
    }

    @Test
    public void trackInfoShowsTheTagsOfARemoteTrack() throws Exception {
        // Artist and year are registered for the talk track's address before the harness is built,
        // so the info dialog can read them. No album is registered, which is why albumText below
        // is GONE.
        String talk = "http://localhost:18089/radio24194/talk.mp3";
        ShadowMediaMetadataRetriever.addMetadata(talk, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Host");
        ShadowMediaMetadataRetriever.addMetadata(talk, MediaMetadataRetriever.METADATA_KEY_YEAR, "2011");
        StationHarness radio = new StationHarness("Radio 24194");
        // Row 1 is the talk track. Its dialog shows the row title, the registered artist and year,
        // and a description that comes from the playlist data rather than the tags.
        assertTrue(radio.chooseFromContextMenu(1, R.string.info_title));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Talk", ((TextView) dialog.findViewById(R.id.trackTitle)).getText().toString());
        assertEquals("Host", ((TextView) dialog.findViewById(R.id.artistText)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.albumText).getVisibility());
        assertEquals("2011", ((TextView) dialog.findViewById(R.id.yearText)).getText().toString());
        assertEquals("A talk from the archive", ((TextView) dialog.findViewById(R.id.descriptionText)).getText().toString());
    }

    @Test
    public void trackInfoOfTheStreamShowsItsStatus() throws Exception {
        StationHarness radio = new StationHarness("Radio 24194");
        // For row 2 the dialog title starts with Live Stream, and the shoutcast description view
        // is VISIBLE, a view the file track's dialog is not checked for.
        assertTrue(radio.chooseFromContextMenu(2, R.string.info_title));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.trackTitle)).getText().toString();
        assertTrue(title, title.startsWith("Live Stream"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.shoutcastDescriptionText).getVisibility());
    }

    @Test
    public void sharesATrackFromItsContextMenuOnlyAndOffersNoRingtone() throws Exception {
        StationHarness radio = new StationHarness("Radio 24194");
        assertTrue(radio.chooseFromContextMenu(1, R.string.share_menu_activity_title));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The shared body is share_intent_body filled with the title, the description in
        // parentheses and the track address, separated by spaces.
        assertEquals(radio.station.getString(R.string.share_intent_body,
                "Talk (A talk from the archive) http://localhost:18089/radio24194/talk.mp3"),
                shared.getStringExtra(Intent.EXTRA_TEXT));

        // A fresh MenuBuilder filled by onCreateOptionsMenu has refresh but no share item, so
        // sharing is offered from the context menu only.
        MenuBuilder options = new MenuBuilder(radio.station);
        ((Radio24194) radio.station).onCreateOptionsMenu(options);
        assertNull(options.findItem(R.id.menu_share));
        assertNotNull(options.findItem(R.id.menu_refresh));

        // chooseFromContextMenu returns false for the ringtone, notification and alarm titles, so
        // none of them can be chosen for row 1.
        assertFalse(radio.chooseFromContextMenu(1, R.string.ringtone_menu_activity_title));
        assertFalse(radio.chooseFromContextMenu(1, R.string.notification_menu_activity_title));
        assertFalse(radio.chooseFromContextMenu(1, R.string.alarm_menu_activity_title));
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24194");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        // About is a managed dialog with id 0, read back as the shadow activity's last shown
        // dialog id.
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    @Test
    public void itsPlayerButtonsStepTracksAndSetTheModes() throws Exception {
        // next_button steps back a track and previous_button on, as their cases do
        new StationHarness("Radio 24194").stepsBackAndOnAndSetsTheModes(R.id.next_button, R.id.previous_button,
                R.id.playlist_mode_button, R.id.repeat_mode_button);
    }
}
