/*
 * Drives the Radio24201 station screen through StationHarness under Robolectric and checks each
 * job it offers. These are building, saving and reloading its five-row playlist, the refresh
 * progress, and play, pause and stop with the position counter. They also cover playlist and
 * repeat modes from the options menu, the track-info dialog for a stream, a tagged file and an
 * asset, sharing, the about dialog and the player buttons. The playlist tests depend on state that
 * outlives one harness: the playlist set through the manager's static methods, the saved playlist
 * file and the broadcast list the application records. Tests that click a row call settle before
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
 * Radio24201's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio24201Test {
    /**
     * Every broadcast action checked here is this prefix plus a suffix such as PLAYLIST_LOADED, so
     * the prefix must match the manager's action names exactly or the contains checks stop
     * matching.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio24201.PlaylistManager.broadcast.";

    /**
     * The cast requires viewId to name a TextView in the dialog; an id the dialog lacks fails with
     * a NullPointerException, not an assertion message.
     */
    private static String dialogText(Dialog dialog, int viewId) {
        return ((TextView) dialog.findViewById(viewId)).getText().toString();
    }

    /**
     * Returns the actions recorded after index before, in send order, so a test can ignore what
     * earlier harnesses sent: with 7 recorded before and 10 now, subList(7, 10) yields the last 3.
     * A before above the current size throws IndexOutOfBoundsException.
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
        StationHarness radio = new StationHarness("Radio 24201");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Morning", radio.rowTitle(0));
        assertEquals("Show One", radio.rowTitle(3));
        // The first opening leaves the playlist marked SAVED, which the second harness below
        // relies on to load it instead of expanding it.
        assertEquals(PlaylistStatus.SAVED, Radio24201_PlaylistManager.getStatus(radio.station));

        // Setting the manager's playlist to null makes the next harness obtain it again; the
        // checks below expect it from the saved copy (LOADED) and not from a new expansion
        // (EXPANDED).
        Radio24201_PlaylistManager.setPlaylist(null);
        // Both harnesses record into the same application broadcast list, so the count taken here
        // separates the second harness's actions from the first's.
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 24201");
        List<String> sent = broadcastsSince(again, before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    @Test
    public void anUnreadableSavedCopyIsBuiltAgainFromItsData() throws Exception {
        // The unreadable text is written under the saved-copy file name before any harness exists,
        // so the first load in this test meets it.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio24201_playlist.json", Context.MODE_PRIVATE);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();

        StationHarness radio = new StationHarness("Radio 24201");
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
        assertEquals(PlaylistStatus.SAVED, Radio24201_PlaylistManager.getStatus(radio.station));
    }

    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 24201");
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.refresh));
        // The progress view is searched in the whole window; it must exist right after the refresh
        // click and be gone once settle has run.
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.indeterminate_progress));
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.indeterminate_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 24201");
        // Position 1 with id 1 is the row titled News; settle must run before the player's state
        // is read.
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("News", radio.text(R.id.status));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.pause_button).getVisibility());

        radio.click(R.id.pause_button);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.play_button).getVisibility());
        radio.click(R.id.play_button);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("News", radio.player.getCurrentItem().getTitle());
        radio.click(R.id.stop_button);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        // Stopping resets the counter to 0:00 and empties the status text.
        assertEquals("0:00", radio.text(R.id.position_text));
        assertEquals("", radio.text(R.id.status));
    }

    @Test
    public void theCounterFollowsThePlayerAndBlinksWhilePaused() throws Exception {
        StationHarness radio = new StationHarness("Radio 24201");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Two seconds on the main looper let the counter update; it is compared with the player's
        // own position formatted by TimeFormatter, and the position only needs to reach 1000 ms,
        // so the check does not rest on exact timing.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(TimeFormatter.format(radio.player.getPosition()), radio.text(R.id.position_text));
        assertTrue(radio.player.getPosition() >= 1000);

        radio.click(R.id.pause_button);
        View counter = radio.station.findViewById(R.id.position_text);
        // Paused, the counter blinks: invisible 500 ms after the pause, visible again after
        // another 500 ms.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, counter.getVisibility());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, counter.getVisibility());
    }

    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24201");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        radio.chooseFromOptionsMenu(R.id.playlist_shuffle_mode);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.playlist_repeat_all);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        // Sequential and repeat-one are chosen back to back and then both checked, so choosing one
        // mode must leave the other as set.
        radio.chooseFromOptionsMenu(R.id.playlist_sequential_mode);
        radio.chooseFromOptionsMenu(R.id.playlist_repeat_one);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.playlist_repeat_off);
        assertEquals(RepeatMode.OFF, radio.player.getPlaylist().getRepeatMode());
    }

    @Test
    public void theOptionsMenuStopsPlayback() throws Exception {
        StationHarness radio = new StationHarness("Radio 24201");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        assertTrue(radio.chooseFromOptionsMenu(R.id.stop_button));
        assertEquals(PlaybackState.Stopped, radio.player.getState());
    }

    @Test
    public void trackInfoShowsWhatTheStreamReports() throws Exception {
        StationHarness radio = new StationHarness("Radio 24201");
        // Row 2 is the stream: its title starts with Live and ends with what the stream reports,
        // and the stream line holds TrackInfoRate formatted with 128 and 5.
        assertTrue(radio.chooseFromContextMenu(2, R.string.context_command_get_track_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = dialogText(dialog, R.id.track_title);
        assertTrue(title, title.startsWith("Live") && title.endsWith("Morning Talk"));
        String stream = dialogText(dialog, R.id.track_shoutcast);
        assertTrue(stream, stream.contains(radio.station.getString(R.string.TrackInfoRate, 128, 5)));
        assertEquals("The station live", dialogText(dialog, R.id.track_description));
    }

    @Test
    public void trackInfoShowsTheTagsOfAFile() throws Exception {
        // The artist tag is registered for the news file's address before the harness exists; with
        // no album registered, the album view must be gone.
        ShadowMediaMetadataRetriever.addMetadata("http://localhost:18089/radio24201/news.mp3",
                MediaMetadataRetriever.METADATA_KEY_ARTIST, "The Newsroom");
        StationHarness radio = new StationHarness("Radio 24201");
        assertTrue(radio.chooseFromContextMenu(1, R.string.context_command_get_track_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("News", dialogText(dialog, R.id.track_title));
        assertEquals("The Newsroom", dialogText(dialog, R.id.track_artist));
        assertEquals(View.GONE, dialog.findViewById(R.id.track_album).getVisibility());
    }

    @Test
    public void trackInfoOfAnAssetShowsItsTitleAndDescription() throws Exception {
        StationHarness radio = new StationHarness("Radio 24201");
        assertTrue(radio.chooseFromContextMenu(0, R.string.context_command_get_track_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Morning", dialogText(dialog, R.id.track_title));
        // For the asset in row 0 the stream line is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.track_shoutcast).getVisibility());
        assertEquals("The station's morning tune", dialogText(dialog, R.id.track_description));
    }

    @Test
    public void sharesATrackAndOffersNoRingtoneOrShareItem() throws Exception {
        StationHarness radio = new StationHarness("Radio 24201");
        // Building the options menu into a bare MenuBuilder shows which items it creates without
        // opening it; no app-share item is expected.
        MenuBuilder menu = new MenuBuilder(radio.station);
        ((Radio24201) radio.station).onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.menuShareAppViaGoogle));
        assertTrue(radio.chooseFromContextMenu(1, R.string.context_command_share));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(radio.station.getString(R.string.track_title_format,
                "News http://localhost:18089/radio24201/news.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));
        // chooseFromContextMenu returns false for the ringtone, notification and alarm commands on
        // row 1.
        assertFalse(radio.chooseFromContextMenu(1, R.string.context_command_set_as_ringtone));
        assertFalse(radio.chooseFromContextMenu(1, R.string.context_command_set_as_notification_sound));
        assertFalse(radio.chooseFromContextMenu(1, R.string.context_command_set_as_alarm_sound));
    }

    @Test
    public void itsPlaylistInfoIsNotSupported() throws Exception {
        StationHarness radio = new StationHarness("Radio 24201");
        // The item with id stop only shows the radio_not_supported toast.
        assertTrue(radio.chooseFromOptionsMenu(R.id.stop));
        assertEquals(radio.station.getString(R.string.radio_not_supported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24201");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        // The about item must leave 0 as the last shown dialog id.
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    /**
     * The helper takes the step-back button, the step-on button, then the shuffle-mode and
     * repeat-mode buttons, in that order.
     */
    @Test
    public void itsPlayerButtonsStepTracksAndSetTheModes() throws Exception {
        // shuffle steps back a track and unshuffle on, as their cases do
        new StationHarness("Radio 24201").stepsBackAndOnAndSetsTheModes(R.id.shuffle, R.id.unshuffle,
                R.id.shuffle_mode_button, R.id.repeat_mode_button);
    }
}
