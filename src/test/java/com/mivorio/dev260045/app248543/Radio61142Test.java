/*
 * Drives the Radio 61142 station under Robolectric through StationHarness and checks each job it
 * offers. The jobs are expanding, saving and reloading its playlist, rebuilding and re-saving an
 * unreadable copy, refresh progress, and play, pause, resume and stop from buttons and the options
 * menu. The tests also cover the counter and its blink, shuffle and repeat modes, the unavailable
 * scrambler, track info for an asset and for the stream, sharing and the about dialog. Every test
 * builds its own harness by station name, and when it needs playback it clicks a row and settles
 * first. Broadcast checks compare action names under PREFIX, and timing is driven by idling the
 * main looper.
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
 * Radio61142's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio61142Test {
    /**
     * Broadcast actions are this prefix plus an event name such as PLAYLIST_EXPANDED, so it must
     * match the manager's action names exactly.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio61142.PlaylistManager.broadcast.";

    /**
     * Reads a dialog field as a string. The cast means the id must name a TextView in that dialog;
     * a missing view ends in a NullPointerException and another view type in a ClassCastException.
     */
    private static String dialogText(Dialog dialog, int viewId) {
        return ((TextView) dialog.findViewById(viewId)).getText().toString();
    }

    @Test
    public void opensWithItsExpandedPlaylistAndLoadsTheSavedCopyNextTime() throws Exception {
        // Rows 0 and 3 differ even though both start with Morning. By the end of construction the
        // playlist must be saved and the cacheService field set.
        StationHarness radio = new StationHarness("Radio 61142");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Morning", radio.rowTitle(0));
        assertEquals("Morning Show", radio.rowTitle(3));
        assertEquals(PlaylistStatus.SAVED, Radio61142_PlaylistManager.getStatus(radio.station));
        assertNotNull(((Radio61142) radio.station).cacheService);

        // Clearing the manager's playlist forces the next harness to obtain it again. Counting
        // broadcasts first limits the check to that harness, which must load the saved copy, send
        // no expansion, and still list five rows.
        Radio61142_PlaylistManager.setPlaylist(null);
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 61142");
        List<String> sent = again.sentSince(before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    @Test
    public void anUnreadableSavedCopyIsBuiltAgainFromItsData() throws Exception {
        // The saved copy is filled with text that is not a playlist before the station is built.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio61142_playlist.json", Context.MODE_PRIVATE);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();

        StationHarness radio = new StationHarness("Radio 61142");
        List<String> sent = radio.sentSince(0);
        // Both the failed load and an expansion from the station's data must be broadcast. The
        // rebuilt playlist must then be saved again, so the status is SAVED once more.
        assertTrue(sent.contains(PREFIX + "PLAYLIST_NOT_LOADED"));
        assertTrue(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals(PlaylistStatus.SAVED, Radio61142_PlaylistManager.getStatus(radio.station));
    }

    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 61142");
        // The progress view must be in the decor view immediately after refresh is chosen and gone
        // once settle has run, with all five rows back.
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.menu_refresh));
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 61142");
        // Clicking row 1 with id 1 starts News. Settle must run before the state is read.
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("News", radio.text(R.id.info_now_playing));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.pause_button).getVisibility());

        radio.click(R.id.pause_button);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.play_button).getVisibility());
        radio.click(R.id.play_button);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("News", radio.player.getCurrentItem().getTitle());
        // Stop must reset the counter to 0:00 and leave info_now_playing empty, not just hidden.
        radio.click(R.id.stop_button);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        assertEquals("0:00", radio.text(R.id.info_counter));
        assertEquals("", radio.text(R.id.info_now_playing));
    }

    @Test
    public void theCounterFollowsThePlayerAndBlinksWhilePaused() throws Exception {
        StationHarness radio = new StationHarness("Radio 61142");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Two seconds of looper time must move the player at least 1000 ms. The counter must then
        // show the TimeFormatter text of the player's own position.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(radio.player.getPosition() >= 1000);
        assertEquals(TimeFormatter.format(radio.player.getPosition()), radio.text(R.id.info_counter));

        // After pausing, the counter's visibility is sampled at 500 ms and again at 1000 ms. The
        // two values must differ, so it toggles within each half second.
        radio.click(R.id.pause_button);
        View counter = radio.station.findViewById(R.id.info_counter);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        int first = counter.getVisibility();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(first != counter.getVisibility());
    }

    @Test
    public void theOptionsMenuStopsPlayback() throws Exception {
        StationHarness radio = new StationHarness("Radio 61142");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // The options menu item with the stop button's id stops playback as well.
        assertTrue(radio.chooseFromOptionsMenu(R.id.stop_button));
        assertEquals(PlaybackState.Stopped, radio.player.getState());
    }

    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 61142");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Shuffle off is chosen before Repeat One and both are asserted together, which shows the
        // repeat choice does not undo the sequential mode. Repeat none is then checked alone.
        radio.chooseFromOptionsMenu(R.id.menu_shuffle_on);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.menu_repeat_all);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.menu_shuffle_off);
        radio.chooseFromOptionsMenu(R.id.menu_repeat_one);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.menu_repeat_none);
        assertEquals(RepeatMode.OFF, radio.player.getPlaylist().getRepeatMode());
    }

    @Test
    public void theScramblerIsNotAvailable() throws Exception {
        StationHarness radio = new StationHarness("Radio 61142");
        // The scrambler item is accepted but only shows the toast_scrambler text.
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_scramble));
        assertEquals(radio.station.getString(R.string.toast_scrambler), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trackInfoShowsWhatTheStreamReports() throws Exception {
        StationHarness radio = new StationHarness("Radio 61142");
        // Row 2 is the stream. Its title is checked only at its two ends. The shoutcast field must
        // contain trackinfo_template3 formatted for 128, and the description comes out as The
        // station live.
        assertTrue(radio.chooseFromContextMenu(2, R.string.context_menu_track_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = dialogText(dialog, R.id.track_info_title);
        assertTrue(title, title.startsWith("Live Stream") && title.endsWith("Morning Talk"));
        assertTrue(dialogText(dialog, R.id.track_info_shoutcast).contains(radio.station.getString(R.string.trackinfo_template3, 128)));
        assertEquals("The station live", dialogText(dialog, R.id.track_info_description));
    }

    @Test
    public void trackInfoOfAnAssetShowsItsTitleAndDescription() throws Exception {
        StationHarness radio = new StationHarness("Radio 61142");
        // Row 0 is an asset, so the shoutcast field is GONE, while the title and description are
        // still filled in.
        assertTrue(radio.chooseFromContextMenu(0, R.string.context_menu_track_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Morning", dialogText(dialog, R.id.track_info_title));
        assertEquals(View.GONE, dialog.findViewById(R.id.track_info_shoutcast).getVisibility());
        assertEquals("The station's morning greeting", dialogText(dialog, R.id.track_info_description));
    }

    @Test
    public void sharesATrackAndOffersNoRingtoneOrShareItem() throws Exception {
        StationHarness radio = new StationHarness("Radio 61142");
        // The options menu is built into a fresh MenuBuilder by calling onCreateOptionsMenu
        // directly, so its items can be inspected without showing it. The about-share item must
        // not be there.
        MenuBuilder menu = new MenuBuilder(radio.station);
        ((Radio61142) radio.station).onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.menu_about_share));
        assertTrue(radio.chooseFromContextMenu(1, R.string.context_menu_share));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The shared text is ui_track_info_template filled with the title, a space and the URL.
        assertEquals(radio.station.getString(R.string.ui_track_info_template,
                "News http://localhost:18089/radio61142/news.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));
        // The three sound items cannot be chosen for this station, so each choice returns false.
        assertFalse(radio.chooseFromContextMenu(1, R.string.ringtone_menu_ringtone));
        assertFalse(radio.chooseFromContextMenu(1, R.string.ringtone_menu_notification_sound));
        assertFalse(radio.chooseFromContextMenu(1, R.string.ringtone_menu_alarm_sound));
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 61142");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        // About shows managed dialog id 0.
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    @Test
    public void itsPlayerButtonsSkipOnAndBackAndSetShuffleAndRepeat() throws Exception {
        // This station's back, forward, shuffle and repeat controls are the rewind, forward,
        // shuffle and repeat buttons.
        new StationHarness("Radio 61142").stepsBackAndOnAndSetsTheModes(R.id.rewind_button, R.id.forward_button,
                R.id.shuffle_button, R.id.repeat_button);
    }
}
