/*
 * Runs Radio40483 through its jobs, each on a fresh StationHarness. These cover the five-row
 * playlist that is expanded and saved, the rebuild after the saved file is broken, refresh
 * progress, playback, the counter and seek bar, the two modes, the track info dialog, sharing and
 * the about dialog. Broadcasts are read from the shadow application's record of sent intents,
 * either after a count taken before a harness is built or by scanning the whole record for one
 * action. On this station skip_button is the one that stops, and mute_button and unmute_button
 * step between tracks.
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

/**
 * Radio40483's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio40483Test {
    /**
     * Each broadcast action checked here is this prefix plus a name such as PLAYLIST_NOT_LOADED,
     * compared as a whole string.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio40483.PlaylistManager.broadcast.";

    /**
     * Collects the actions sent after the first before recorded intents, keeping their order and
     * any repeats. A count above the recorded total makes subList throw.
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
        // Row 3 of the five rows is Archive Show One. SAVED shows the expansion was written out.
        StationHarness radio = new StationHarness("Radio 40483");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Morning Jingle", radio.rowTitle(0));
        assertEquals("Archive Show One", radio.rowTitle(3));
        assertEquals(PlaylistStatus.SAVED, Radio40483_PlaylistManager.getStatus(radio.station));

        // The held playlist is cleared and the count taken before the second harness, so only its
        // broadcasts are checked: a load from the saved file and no expansion.
        Radio40483_PlaylistManager.setPlaylist(null);
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 40483");
        List<String> sent = broadcastsSince(again, before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    @Test
    public void anUnreadableSavedCopyIsBuiltAgainFromItsData() throws Exception {
        // MODE_PRIVATE replaces any saved copy. Writing it before the harness means the station's
        // first load reads this text and fails.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio40483_playlist.json", Context.MODE_PRIVATE);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();

        StationHarness radio = new StationHarness("Radio 40483");
        // The loop keeps the last PLAYLIST_NOT_LOADED intent in the record. If none was sent,
        // notLoaded stays null and the next line fails with a NullPointerException rather than an
        // assertion.
        Intent notLoaded = null;
        for (Intent intent : shadowOf(radio.app).getBroadcastIntents()) {
            if ((PREFIX + "PLAYLIST_NOT_LOADED").equals(intent.getAction())) {
                notLoaded = intent;
            }
        }
        // The failure intent must carry ERROR_LOADING under PlaylistManager.STATUS. The rebuilt
        // list must then be saved again, leaving the status SAVED.
        assertEquals("ERROR_LOADING", notLoaded.getStringExtra(PlaylistManager.STATUS));
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals(PlaylistStatus.SAVED, Radio40483_PlaylistManager.getStatus(radio.station));
    }

    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 40483");
        // The progress view must appear as soon as the refresh item is handled and be gone, with
        // five rows, after settle().
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.menu_item_refresh));
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 40483");
        // Position 1 is the second row, Evening Show.
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Evening Show", radio.text(R.id.status_text));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.pause_button).getVisibility());

        radio.click(R.id.pause_button);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.play_button).getVisibility());
        radio.click(R.id.play_button);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Evening Show", radio.player.getCurrentItem().getTitle());
        // its third button stops
        radio.click(R.id.skip_button);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        assertEquals("0:00", radio.text(R.id.counter_text));
    }

    @Test
    public void theCounterAndSeekBarFollowThePlayer() throws Exception {
        StationHarness radio = new StationHarness("Radio 40483");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Two seconds of looper time must move the player past 1000 ms, and the counter must show
        // that exact position formatted.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(TimeFormatter.format(radio.player.getPosition()), radio.text(R.id.counter_text));
        assertTrue(radio.player.getPosition() >= 1000);

        // the seek bar is taken up once the player has stopped, and follows the next track
        radio.click(R.id.skip_button);
        // Progress 0 after stop shows the bar was reset. Playing row 0 again for two more seconds
        // must move it above 0.
        SeekBar seekBar = (SeekBar) radio.station.findViewById(R.id.progress_bar);
        assertEquals(0, seekBar.getProgress());
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(seekBar.getProgress() > 0);
    }

    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 40483");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        radio.chooseFromOptionsMenu(R.id.menu_item_order_shuffle);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.menu_item_repeat_all);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        // Sequential order followed by repeat one must leave both set, so the second choice may
        // not reset the first.
        radio.chooseFromOptionsMenu(R.id.menu_item_order_sequential);
        radio.chooseFromOptionsMenu(R.id.menu_item_repeat_one);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.menu_item_repeat_off);
        assertEquals(RepeatMode.OFF, radio.player.getPlaylist().getRepeatMode());
    }

    @Test
    public void trackInfoShowsWhatTheStreamReports() throws Exception {
        StationHarness radio = new StationHarness("Radio 40483");
        // Row 2 is the live stream. Its stream line must start with the stream-up text and contain
        // the listener string formatted with 3 and 5. The description is the station text and the
        // album row is hidden.
        assertTrue(radio.chooseFromContextMenu(2, R.string.menu_track_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.track_title)).getText().toString();
        assertTrue(title, title.startsWith("Live Stream") && title.endsWith("Morning Talk"));
        assertTrue(((TextView) dialog.findViewById(R.id.track_shoutcast)).getText().toString()
                .startsWith(radio.station.getString(R.string.stream_status_up)));
        assertTrue(((TextView) dialog.findViewById(R.id.track_shoutcast)).getText().toString().contains(radio.station.getString(R.string.stream_listeners, 3, 5)));
        assertEquals("The station live", ((TextView) dialog.findViewById(R.id.track_description)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.row_album).getVisibility());
    }

    @Test
    public void sharesATrackAndOffersNoDownloadOrRingtone() throws Exception {
        StationHarness radio = new StationHarness("Radio 40483");
        // The options menu is built by hand through onCreateOptionsMenu to confirm it has no share
        // item, so sharing goes only through the row's context menu. The shared text is the share
        // format filled with title and URL joined by a space.
        MenuBuilder menu = new MenuBuilder(radio.station);
        ((Radio40483) radio.station).onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.menu_item_share));
        assertTrue(radio.chooseFromContextMenu(1, R.string.menu_share));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(radio.station.getString(R.string.share_track_location,
                "Evening Show http://localhost:18089/radio40483/show.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));
        // None of the three sound items may be offered or handled for row 1.
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_as_ringtone));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_as_notification_sound));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_as_alarm_sound));
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 40483");
        // The about item must show the station's managed dialog with id 0.
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    /**
     * The ids go in the order back, next, shuffle, repeat, the same order the other station tests
     * use.
     */
    @Test
    public void itsOtherPlayerButtonsStepThroughTheTracksAndSetTheModes() throws Exception {
        // mute_button steps back to the previous track, unmute_button on to the next
        new StationHarness("Radio 40483").stepsBackAndOnAndSetsTheModes(R.id.mute_button, R.id.unmute_button,
                R.id.shuffle_button, R.id.repeat_button);
    }
}
