/*
 * Drives the Radio 61143 station under Robolectric through StationHarness and checks each job it
 * offers. The jobs are expanding, saving and reloading its playlist, rebuilding and re-saving an
 * unreadable copy, refresh progress, playback with its counter and blink, stop from the options
 * menu and the modes. The tests also cover the unavailable sleep mode, track info for an asset and
 * for the stream, sharing and the about dialog. Each test builds its own harness by station name,
 * clicking a row and settling before any playback check. Broadcasts are read through the local
 * broadcastsSince helper, which lists action names from the application's recorded broadcast
 * intents starting at a given index. Timed behaviour is driven by idling the main looper for fixed
 * spans.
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
 * Radio61143's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio61143Test {
    /**
     * Each broadcast action checked here is this prefix followed by an event name, for example
     * PREFIX + "PLAYLIST_NOT_LOADED".
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio61143.PlaylistManager.broadcast.";

    /**
     * Returns a dialog view's text. The id must name a TextView there, or the cast or the call
     * fails.
     */
    private static String dialogText(Dialog dialog, int viewId) {
        return ((TextView) dialog.findViewById(viewId)).getText().toString();
    }

    /**
     * Collects the actions of broadcasts recorded at index before and later, in the order they
     * were sent. For example, with 7 intents recorded earlier and 10 now, before 7 yields the last
     * 3 actions. Before 0 yields all of them, and before greater than the count makes subList
     * throw.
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
        // After construction the list has five rows, with Morning at row 0 and Morning Show at row
        // 3. The playlist must already be saved and the audio cache service field set.
        StationHarness radio = new StationHarness("Radio 61143");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Morning", radio.rowTitle(0));
        assertEquals("Morning Show", radio.rowTitle(3));
        assertEquals(PlaylistStatus.SAVED, Radio61143_PlaylistManager.getStatus(radio.station));
        assertNotNull(((Radio61143) radio.station).audioCacheService);

        // Setting the manager's playlist to null makes the next harness obtain it again. The count
        // taken first keeps earlier broadcasts out: the new harness must load the saved copy
        // without expanding it and still show five rows.
        Radio61143_PlaylistManager.setPlaylist(null);
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 61143");
        List<String> sent = broadcastsSince(again, before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    @Test
    public void anUnreadableSavedCopyIsBuiltAgainFromItsData() throws Exception {
        // Text that is not a playlist is written as the saved copy before the station is built.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio61143_playlist.json", Context.MODE_PRIVATE);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();

        StationHarness radio = new StationHarness("Radio 61143");
        List<String> sent = broadcastsSince(radio, 0);
        // Both the failed load and a fresh expansion must be among the test's broadcasts, and the
        // rebuilt playlist must be saved again.
        assertTrue(sent.contains(PREFIX + "PLAYLIST_NOT_LOADED"));
        assertTrue(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals(PlaylistStatus.SAVED, Radio61143_PlaylistManager.getStatus(radio.station));
    }

    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 61143");
        // Refresh must put the progress view in the decor view at once and remove it after settle,
        // with the five rows restored.
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.refresh_item));
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 61143");
        // Row 1 plays News. Its title is shown in nowplaying_textview while counter_textview holds
        // the time.
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("News", radio.text(R.id.nowplaying_textview));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.pause_button).getVisibility());

        radio.click(R.id.pause_button);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.play_button).getVisibility());
        radio.click(R.id.play_button);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("News", radio.player.getCurrentItem().getTitle());
        // Stopping resets the counter to 0:00 and empties the now-playing text.
        radio.click(R.id.stop_button);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        assertEquals("0:00", radio.text(R.id.counter_textview));
        assertEquals("", radio.text(R.id.nowplaying_textview));
    }

    @Test
    public void theCounterFollowsThePlayerAndBlinksWhilePaused() throws Exception {
        StationHarness radio = new StationHarness("Radio 61143");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Two seconds of looper time must advance the player by at least 1000 ms. The counter must
        // equal TimeFormatter's text for that same position.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(radio.player.getPosition() >= 1000);
        assertEquals(TimeFormatter.format(radio.player.getPosition()), radio.text(R.id.counter_textview));

        // The paused counter is sampled at 500 ms and 1000 ms. The two visibilities must differ,
        // which shows the blink toggles within each half second.
        radio.click(R.id.pause_button);
        View counter = radio.station.findViewById(R.id.counter_textview);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        int first = counter.getVisibility();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(first != counter.getVisibility());
    }

    @Test
    public void theOptionsMenuStopsPlayback() throws Exception {
        StationHarness radio = new StationHarness("Radio 61143");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // The options menu offers stop under the same id as the stop button, and choosing it stops
        // the player.
        assertTrue(radio.chooseFromOptionsMenu(R.id.stop_button));
        assertEquals(PlaybackState.Stopped, radio.player.getState());
    }

    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 61143");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Sequential and Repeat One are both chosen before asserting, so the test shows the repeat
        // choice keeps the sequential mode. Repeat off is checked separately.
        radio.chooseFromOptionsMenu(R.id.shuffle_menu_item);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.repeat_all_tracks_menu_item);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.sequential_menu_item);
        radio.chooseFromOptionsMenu(R.id.repeat_one_track_menu_item);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.repeat_off_menu_item);
        assertEquals(RepeatMode.OFF, radio.player.getPlaylist().getRepeatMode());
    }

    @Test
    public void sleepModeIsNotAvailable() throws Exception {
        StationHarness radio = new StationHarness("Radio 61143");
        // The sleep mode item is accepted but only answers with the sleep_mode_not_available
        // toast.
        assertTrue(radio.chooseFromOptionsMenu(R.id.sleep_mode_menu_item));
        assertEquals(radio.station.getString(R.string.sleep_mode_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trackInfoShowsWhatTheStreamReports() throws Exception {
        StationHarness radio = new StationHarness("Radio 61143");
        // Row 2 is the stream. Only the title's ends are fixed, the shoutcast text must contain
        // trackinfo_template3 formatted for 128, and the description reads The station live.
        assertTrue(radio.chooseFromContextMenu(2, R.string.context_menu_track_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = dialogText(dialog, R.id.title_textview);
        assertTrue(title, title.startsWith("Live Stream") && title.endsWith("Morning Talk"));
        assertTrue(dialogText(dialog, R.id.shoutcast_textview).contains(radio.station.getString(R.string.trackinfo_template3, 128)));
        assertEquals("The station live", dialogText(dialog, R.id.stream_description_textview));
    }

    @Test
    public void trackInfoOfAnAssetShowsItsTitleAndDescription() throws Exception {
        StationHarness radio = new StationHarness("Radio 61143");
        // Row 0 is an asset, so shoutcast_textview is GONE while its title and description show.
        assertTrue(radio.chooseFromContextMenu(0, R.string.context_menu_track_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Morning", dialogText(dialog, R.id.title_textview));
        assertEquals(View.GONE, dialog.findViewById(R.id.shoutcast_textview).getVisibility());
        assertEquals("The morning greeting", dialogText(dialog, R.id.stream_description_textview));
    }

    @Test
    public void sharesATrackAndOffersNoRingtoneOrShareItem() throws Exception {
        StationHarness radio = new StationHarness("Radio 61143");
        // onCreateOptionsMenu is called on a fresh MenuBuilder so the inflated items can be looked
        // at directly. The share dialog item must not be among them.
        MenuBuilder menu = new MenuBuilder(radio.station);
        ((Radio61143) radio.station).onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.share_dialog_item));
        assertTrue(radio.chooseFromContextMenu(1, R.string.context_menu_share));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The shared text is track_title formatted with the URL, the title in parentheses, and the
        // URL again; this station's expected text repeats the URL.
        String uri = "http://localhost:18089/radio61143/news.mp3";
        assertEquals(radio.station.getString(R.string.track_title, uri + " (News) " + uri),
                shared.getStringExtra(Intent.EXTRA_TEXT));
        // The three sound items cannot be chosen for this station, so each returns false.
        assertFalse(radio.chooseFromContextMenu(1, R.string.context_menu_set_ringtone));
        assertFalse(radio.chooseFromContextMenu(1, R.string.context_menu_set_notification_sound));
        assertFalse(radio.chooseFromContextMenu(1, R.string.context_menu_set_alarm_sound));
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 61143");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        // The about item shows managed dialog id 0.
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    @Test
    public void itsPlayerButtonsSkipOnAndBackAndSetShuffleAndRepeat() throws Exception {
        // replay goes back a track
        new StationHarness("Radio 61143").stepsBackAndOnAndSetsTheModes(R.id.replay_button, R.id.next_button,
                R.id.shuffle_button, R.id.repeat_button);
    }
}
