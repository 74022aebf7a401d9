/*
 * Drives the Radio24173 station screen through StationHarness under Robolectric and checks each
 * feature by what the screen or app shows afterwards: list rows, player state, labels, dialogs,
 * toasts, started activities and recorded broadcasts. Every test builds its own harness. Playback
 * tests click a row and call settle before any assertion. Timing tests advance the main looper's
 * clock instead of sleeping. Broadcast checks compare full action names made from PREFIX plus a
 * suffix, and the saved-playlist test starts a second harness to see what a fresh start reads.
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
 * Radio24173's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio24173Test {
    /**
     * Prefix shared by every broadcast action this test looks for; appending a suffix such as
     * PLAYLIST_LOADED gives the exact action string compared against.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio24173.PlaylistManager.broadcast.";

    /**
     * Returns only the actions of broadcasts recorded after the first before entries. With 7
     * intents recorded before a start and 10 after, it returns the actions at indexes 7 to 9. The
     * before value must not exceed the list size, or subList throws.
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
        StationHarness radio = new StationHarness("Radio 24173");
        // The fresh start must already show all five expanded rows, and getStatus must report
        // SAVED, so a copy exists on disk for the second start below.
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Station Id", radio.rowTitle(0));
        assertEquals("Favourite One", radio.rowTitle(3));
        assertEquals(PlaylistStatus.SAVED, Radio24173_PlaylistManager.getStatus(radio.station));

        // Passing null before the second start lets the assertions below tell whether that start
        // loads the saved copy rather than expanding the playlist again.
        Radio24173_PlaylistManager.setPlaylist(null);
        // The count is taken before the second harness exists, so broadcastsSince sees only what
        // that start sends.
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 24173");
        List<String> sent = broadcastsSince(again, before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    @Test
    public void anUnreadableSavedCopyIsBuiltAgainFromItsData() throws Exception {
        // Writes text that is not a playlist into the file the station's saved copy is read from,
        // before the station starts, so its first load attempt fails.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio24173_playlist.json", Context.MODE_PRIVATE);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();

        StationHarness radio = new StationHarness("Radio 24173");
        Intent notLoaded = null;
        // Keeps the last PLAYLIST_NOT_LOADED intent seen, if several were sent.
        for (Intent intent : shadowOf(radio.app).getBroadcastIntents()) {
            if ((PREFIX + "PLAYLIST_NOT_LOADED").equals(intent.getAction())) {
                notLoaded = intent;
            }
        }
        // The failed load must be reported with the status extra ERROR_LOADING. The playlist must
        // still be rebuilt to five rows and saved again.
        assertEquals("ERROR_LOADING", notLoaded.getStringExtra(PlaylistManager.STATUS));
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals(PlaylistStatus.SAVED, Radio24173_PlaylistManager.getStatus(radio.station));
    }

    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 24173");
        // clickMenuItem returns true only when the activity handled the refresh item.
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.mnu_refresh));
        // The progress view is searched from the window's decor view, not the content view,
        // because it sits outside the activity's own layout.
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        radio.settle();
        // After settle, the progress view must be gone and the list refilled.
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 24173");
        // Clicks row 1 (position 1, id 1) with no view. The title and label checks then expect
        // that row's track.
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Evening Show", radio.text(R.id.nowPlayingLabel));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.skipButton).getVisibility());

        // its buttons: skipButton pauses, playButton plays on, prevButton stops
        radio.click(R.id.skipButton);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.playButton).getVisibility());
        radio.click(R.id.playButton);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Evening Show", radio.player.getCurrentItem().getTitle());
        radio.click(R.id.prevButton);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        // A stop must both change the state and reset the position label to zero.
        assertEquals("0:00", radio.text(R.id.positionLabel));
    }

    @Test
    public void theCounterFollowsThePlayer() throws Exception {
        StationHarness radio = new StationHarness("Radio 24173");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Moves the main looper's clock on by two seconds and runs the tasks due in that span. The
        // label must then match the player's position as formatted by TimeFormatter. The 1000 ms
        // floor allows for playback starting late within the two seconds.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(TimeFormatter.format(radio.player.getPosition()), radio.text(R.id.positionLabel));
        assertTrue(radio.player.getPosition() >= 1000);
    }

    @Test
    public void stopFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24173");
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        // The stop action is reached through the options menu by the same id as the on-screen
        // button.
        assertTrue(radio.chooseFromOptionsMenu(R.id.prevButton));
        assertEquals(PlaybackState.Stopped, radio.player.getState());
    }

    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24173");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Shuffle and repeat are set in turns, so each assertion proves one item changed one mode
        // without resetting the other.
        radio.chooseFromOptionsMenu(R.id.mnu_shuffle_on);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.mnu_repeat_all);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.mnu_shuffle_off);
        radio.chooseFromOptionsMenu(R.id.mnu_repeat_one);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.mnu_repeat_off);
        assertEquals(RepeatMode.OFF, radio.player.getPlaylist().getRepeatMode());
    }

    @Test
    public void clearAutoStopSaysSo() throws Exception {
        StationHarness radio = new StationHarness("Radio 24173");
        assertTrue(radio.chooseFromOptionsMenu(R.id.mnu_clear_auto_stop));
        // The toast text must equal the auto_stop_cleared resource exactly.
        assertEquals(radio.station.getString(R.string.auto_stop_cleared), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trackInfoShowsWhatTheStreamReports() throws Exception {
        StationHarness radio = new StationHarness("Radio 24173");
        // Row 2 is the live stream entry. The dialog title must start with the stream name and end
        // with the current show, with anything allowed in between; the title is passed as the
        // failure message.
        assertTrue(radio.chooseFromContextMenu(2, R.string.mnu_track_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.track_title_text)).getText().toString();
        assertTrue(title, title.startsWith("Live Radio") && title.endsWith("Morning Talk"));
        assertTrue(((TextView) dialog.findViewById(R.id.track_shoutcast_text)).getText().toString()
                .contains(radio.station.getString(R.string.info_next_log, 5, 9)));
        assertEquals("The station live", ((TextView) dialog.findViewById(R.id.track_description_text)).getText().toString());
        // cell_1_1 is hidden for this stream.
        assertEquals(View.GONE, dialog.findViewById(R.id.cell_1_1).getVisibility());
    }

    @Test
    public void sharesATrackAndOffersNoRingtone() throws Exception {
        StationHarness radio = new StationHarness("Radio 24173");
        // A fresh menu is built by calling onCreateOptionsMenu directly, to check that no share
        // item is added.
        MenuBuilder menu = new MenuBuilder(radio.station);
        ((Radio24173) radio.station).onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.mnu_share));
        assertTrue(radio.chooseFromContextMenu(1, R.string.mnu_share_track));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(radio.station.getString(R.string.track_fmt_radio,
                "Evening Show http://localhost:18089/radio24173/evening.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));
        // A false result means none of the three sound-setting items can be chosen from row 1's
        // context menu.
        assertFalse(radio.chooseFromContextMenu(1, R.string.mnu_set_as_ringtone));
        assertFalse(radio.chooseFromContextMenu(1, R.string.mnu_set_as_notification_sound));
        assertFalse(radio.chooseFromContextMenu(1, R.string.mnu_set_as_alarm_sound));
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24173");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        // The about item must show the dialog with id 0 through the activity's managed dialogs.
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    @Test
    public void itsScreenSkipsBackAndOnAndSetsTheModes() throws Exception {
        // Hands this station's four view ids to the harness's shared check, in the order its name
        // gives: step back, step on, shuffle, repeat.
        new StationHarness("Radio 24173").stepsBackAndOnAndSetsTheModes(R.id.rewindButton, R.id.forwardButton,
                R.id.shuffleToggle, R.id.repeatToggle);
    }
}
