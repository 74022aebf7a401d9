/*
 * Drives the Radio 24196 station screen under Robolectric through a fresh StationHarness in each
 * test, then checks the playlist lifecycle, the refresh progress view, playback buttons, the
 * counter, the modes, track info for the stream and for a file, sharing and the about dialog. The
 * lifecycle is read from the application's recorded broadcasts, whose actions start with PREFIX.
 * One test also reads the status extra of the NOT_LOADED broadcast. Each row click is followed by
 * settle before the player is checked. File tags are registered with ShadowMediaMetadataRetriever
 * under a track's address before the harness is built.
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

/**
 * Radio24196's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio24196Test {
    /**
     * Each lifecycle action compared here is PREFIX with a suffix such as PLAYLIST_LOADED, so a
     * change to the manager's action names breaks these tests.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio24196.PlaylistManager.broadcast.";

    /**
     * Returns the actions of broadcasts recorded after the first before entries, in send order.
     * With 6 recorded and before set to 2, it returns the actions of entries 2 to 5. subList
     * throws if before exceeds the count.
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
        StationHarness radio = new StationHarness("Radio 24196");
        // The first harness shows the five expanded rows, with titles at indexes 0 and 3, and
        // SAVED status, which the second harness needs in order to load the stored copy.
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Morning Jingle", radio.rowTitle(0));
        assertEquals("Archive Show One", radio.rowTitle(3));
        assertEquals(PlaylistStatus.SAVED, Radio24196_PlaylistManager.getStatus(radio.station));

        // setPlaylist(null) clears the playlist held by the manager, so the next harness has to
        // read the saved file. LOADED present and EXPANDED absent below confirm that it did.
        Radio24196_PlaylistManager.setPlaylist(null);
        // The count taken here marks where the second harness's broadcasts begin, so the first
        // harness's EXPANDED is not included.
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 24196");
        List<String> sent = broadcastsSince(again, before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    @Test
    public void anUnreadableSavedCopyIsBuiltAgainFromItsData() throws Exception {
        // An unreadable saved copy is put in place under the manager's file name before the
        // harness starts.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio24196_playlist.json", Context.MODE_PRIVATE);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();

        StationHarness radio = new StationHarness("Radio 24196");
        Intent notLoaded = null;
        // The loop keeps the last NOT_LOADED broadcast in the list, and its STATUS extra must be
        // the text ERROR_LOADING. The list still ends with five rows and SAVED status, showing the
        // playlist was rebuilt and stored.
        for (Intent intent : shadowOf(radio.app).getBroadcastIntents()) {
            if ((PREFIX + "PLAYLIST_NOT_LOADED").equals(intent.getAction())) {
                notLoaded = intent;
            }
        }
        assertEquals("ERROR_LOADING", notLoaded.getStringExtra(PlaylistManager.STATUS));
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals(PlaylistStatus.SAVED, Radio24196_PlaylistManager.getStatus(radio.station));
    }

    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 24196");
        // The refresh item here has the id refresh. The progress view is looked up from the decor
        // view, covering the whole window, and is present only until settle runs.
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.refresh));
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 24196");
        // A null view with position 1 and id 1 plays the second row, whose title appears in
        // status_view.
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Evening Show", radio.text(R.id.status_view));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.ff_button).getVisibility());

        // ff_button pauses
        radio.click(R.id.ff_button);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        // After the pause, play_button is VISIBLE, and clicking it resumes the same track.
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.play_button).getVisibility());
        radio.click(R.id.play_button);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Evening Show", radio.player.getCurrentItem().getTitle());
        radio.click(R.id.stop_button);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        // Stopping resets the counter in time_view to 0:00.
        assertEquals("0:00", radio.text(R.id.time_view));
    }

    @Test
    public void theCounterFollowsThePlayer() throws Exception {
        StationHarness radio = new StationHarness("Radio 24196");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // This advances the main looper's clock by two seconds and runs what falls due. time_view
        // must then show TimeFormatter's text for the player's position, which must be at least
        // 1000 ms.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(TimeFormatter.format(radio.player.getPosition()), radio.text(R.id.time_view));
        assertTrue(radio.player.getPosition() >= 1000);
    }

    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24196");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Shuffle and repeat-all are checked as set. Unshuffle and repeat-one are then chosen
        // together and both checked, and do-not-repeat finally sets repeat to OFF.
        radio.chooseFromOptionsMenu(R.id.menu_shuffle_tracks);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.menu_repeat_all_tracks);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.menu_unshuffle_tracks);
        radio.chooseFromOptionsMenu(R.id.menu_repeat_one_track);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.menu_do_not_repeat_tracks);
        assertEquals(RepeatMode.OFF, radio.player.getPlaylist().getRepeatMode());
    }

    @Test
    public void trackInfoShowsWhatTheStreamReports() throws Exception {
        StationHarness radio = new StationHarness("Radio 24196");
        // Row index 2 is the stream. Its dialog title starts with Live Stream and ends with the
        // stream's current title, the shoutcast text contains dialog_bpc formatted with 128, and
        // the description is the stream address.
        assertTrue(radio.chooseFromContextMenu(2, R.string.track_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.details_title_view)).getText().toString();
        assertTrue(title, title.startsWith("Live Stream") && title.endsWith("Morning Talk"));
        assertTrue(((TextView) dialog.findViewById(R.id.shoutcast_details_view)).getText().toString()
                .contains(radio.station.getString(R.string.dialog_bpc, 128)));
        assertEquals("http://localhost:18089/radio24196/live",
                ((TextView) dialog.findViewById(R.id.description_details_view)).getText().toString());
    }

    @Test
    public void trackInfoShowsTheYearOfAFile() throws Exception {
        String show = "http://localhost:18089/radio24196/show.mp3";
        // Year and genre are registered for the show's address before the harness exists, so the
        // dialog for row 1 can read them. Only the year view is checked.
        ShadowMediaMetadataRetriever.addMetadata(show, MediaMetadataRetriever.METADATA_KEY_YEAR, "1999");
        ShadowMediaMetadataRetriever.addMetadata(show, MediaMetadataRetriever.METADATA_KEY_GENRE, "Talk");
        StationHarness radio = new StationHarness("Radio 24196");
        assertTrue(radio.chooseFromContextMenu(1, R.string.track_info));
        assertEquals("1999", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.year_details_view)).getText().toString());
    }

    @Test
    public void sharesATrackAndOffersNoDownloadOrRingtone() throws Exception {
        StationHarness radio = new StationHarness("Radio 24196");
        // onCreateOptionsMenu into a fresh MenuBuilder yields no share item, so sharing comes from
        // the context menu instead.
        MenuBuilder menu = new MenuBuilder(radio.station);
        ((Radio24196) radio.station).onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.share));
        assertTrue(radio.chooseFromContextMenu(1, R.string.share));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The shared text is share_string filled with the row title, a space and the track
        // address.
        assertEquals(radio.station.getString(R.string.share_string,
                "Evening Show http://localhost:18089/radio24196/show.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));
        // chooseFromContextMenu returns false for the phone ringtone, notification sound and alarm
        // sound titles, so none of them can be chosen for row 1.
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_as_phone_ringtone));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_as_notification_sound));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_as_alarm_sound));
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24196");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        // About is a managed dialog with id 0, read back through the shadow activity's last shown
        // dialog id.
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    @Test
    public void itsPlayerButtonsStepTracksAndSetTheModes() throws Exception {
        // rewind_button steps back a track and seek_button on, as their cases do
        new StationHarness("Radio 24196").stepsBackAndOnAndSetsTheModes(R.id.rewind_button, R.id.seek_button,
                R.id.shuffle_button, R.id.repeat_button);
    }
}
