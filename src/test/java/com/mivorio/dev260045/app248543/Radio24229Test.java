/*
 * Drives the Radio 24229 station through StationHarness. The tests cover playlist loading and
 * recovery from an unreadable saved file, the refresh action view, playback, the counter and seek
 * bar, modes, track info, sharing, the playlist info toast and the about dialog. Each test builds
 * a fresh harness from the station name and acts through list rows, buttons or menus. It calls
 * settle() before checking anything that waits on playback or a refresh. broadcastsSince turns the
 * broadcasts recorded after a given count into action strings, which the persistence tests match
 * against PREFIX. Two tests build the options menu themselves, with the platform MenuBuilder and
 * the ActionBarSherlock one, to inspect its items and action views directly.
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
import android.view.Window;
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
import org.robolectric.shadows.ShadowToast;

/**
 * Radio24229's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio24229Test {
    /**
     * Each playlist broadcast action is this prefix plus a name such as PLAYLIST_LOADED,
     * PLAYLIST_NOT_LOADED or PLAYLIST_EXPANDED.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio24229.PlaylistManager.broadcast.";

    /**
     * Returns the actions of the broadcasts recorded from index before to the end, in sending
     * order. If before equals the current count the list is empty, and a before past the end makes
     * subList throw.
     */
    private static List<String> broadcastsSince(StationHarness radio, int before) {
        List<String> sent = new ArrayList<String>();
        List<Intent> all = shadowOf(radio.app).getBroadcastIntents();
        for (Intent intent : all.subList(before, all.size())) {
            sent.add(intent.getAction());
        }
        return sent;
    }

    /**
     * The first start must yield five rows and a SAVED status. The second start must then load
     * that saved copy rather than expand the playlist again.
     */
    @Test
    public void opensWithItsExpandedPlaylistAndLoadsTheSavedCopyNextTime() throws Exception {
        StationHarness radio = new StationHarness("Radio 24229");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Welcome Jingle", radio.rowTitle(0));
        assertEquals("Autumn Concert", radio.rowTitle(4));
        assertEquals(PlaylistStatus.SAVED, Radio24229_PlaylistManager.getStatus(radio.station));
        // A non-null cacheService shows the station holds its cache service once the harness has
        // started it.
        assertNotNull(((Radio24229) radio.station).cacheService);

        // Clearing the in-memory playlist makes the second start obtain it anew. The broadcasts
        // collected after the count must then show a load, not an expansion.
        Radio24229_PlaylistManager.setPlaylist(null);
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 24229");
        List<String> sent = broadcastsSince(again, before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    @Test
    public void anUnreadableSavedCopyIsExpandedAgain() throws Exception {
        // The junk is written before the harness starts the station, so the first load attempt
        // meets text that is not a playlist. The test relies on this file name being where the
        // saved copy lives.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio24229_playlist.json", Context.MODE_PRIVATE);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();

        StationHarness radio = new StationHarness("Radio 24229");
        // Counting from 0 takes every broadcast of this test, both the failed load and the
        // expansion that follows it.
        List<String> sent = broadcastsSince(radio, 0);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_NOT_LOADED"));
        assertTrue(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, radio.list().getAdapter().getCount());
        // SAVED after the recovery shows the re-expanded playlist was stored again.
        assertEquals(PlaylistStatus.SAVED, Radio24229_PlaylistManager.getStatus(radio.station));
    }

    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 24229");
        // the options menu as the station builds it (its refresh item sits in the overflow of a
        // narrow action bar, whose room the shared player menu's first items take)
        android.view.Menu menu = new com.android.internal.view.menu.MenuBuilder(radio.station);
        // onCreatePanelMenu fills this menu as the station would fill its options panel. That lets
        // the refresh item and its action view be read from it.
        radio.station.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.menu_refresh));
        // While refreshing, the refresh item carries an action view that holds the progress
        // widget. After settle(), the item has no action view at all.
        assertNotNull(menu.findItem(R.id.menu_refresh).getActionView().findViewById(R.id.refreshing_progress));
        radio.settle();
        assertNull(menu.findItem(R.id.menu_refresh).getActionView());
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 24229");
        // Position and id 1 select the Interview row; the view argument is null.
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Interview", radio.text(R.id.subTitle));
        // While playing, next is shown and play is hidden; after the pause below they swap.
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.next).getVisibility());
        assertEquals(View.GONE, radio.station.findViewById(R.id.play).getVisibility());

        // its next button pauses
        radio.click(R.id.next);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.play).getVisibility());
        radio.click(R.id.play);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Interview", radio.player.getCurrentItem().getTitle());
        radio.click(R.id.stop);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        // Stopping resets the counter text to 0:00.
        assertEquals("0:00", radio.text(R.id.counter));

        // A second play lets the options menu's stop item be checked. That item shares the id
        // R.id.stop with the button.
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        assertTrue(radio.chooseFromOptionsMenu(R.id.stop));
        assertEquals(PlaybackState.Stopped, radio.player.getState());
    }

    @Test
    public void theCounterAndSeekBarFollowThePlayer() throws Exception {
        StationHarness radio = new StationHarness("Radio 24229");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Idling the main looper for two seconds runs what the station posted for that span. The
        // position reaches at least 1000 ms, which the counter must show through
        // TimeFormatter.format.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(radio.player.getPosition() >= 1000);
        assertEquals(TimeFormatter.format(radio.player.getPosition()), radio.text(R.id.counter));

        // the seek bar is taken up once the player has stopped, and follows the next track
        radio.click(R.id.stop);
        SeekBar seekBar = (SeekBar) radio.station.findViewById(R.id.seekBar1);
        // Right after the stop the seek bar reads 0. Two seconds into the next play it must have
        // moved above 0.
        assertEquals(0, seekBar.getProgress());
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(seekBar.getProgress() > 0);
    }

    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24229");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Returns are ignored; each choice is checked by reading the mode back from the player's
        // playlist.
        radio.chooseFromOptionsMenu(R.id.ShuffleMenuButton);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.RepeatAllTracksButton);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        // Sequential and repeat-one are both chosen before asserting. This shows each item changes
        // only its own mode.
        radio.chooseFromOptionsMenu(R.id.SequentialButton);
        radio.chooseFromOptionsMenu(R.id.RepeatOneTrackButton);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        // Repeat off is checked after ONE_TRACK, so it must clear a repeat mode that is actually
        // set.
        radio.chooseFromOptionsMenu(R.id.RepeatOffButton);
        assertEquals(RepeatMode.OFF, radio.player.getPlaylist().getRepeatMode());
    }

    @Test
    public void trackInfoShowsWhatTheStreamReports() throws Exception {
        StationHarness radio = new StationHarness("Radio 24229");
        // Row 2 is the live stream. Its dialog title starts with the row title and ends with the
        // title the stream reports.
        assertTrue(radio.chooseFromContextMenu(2, R.string.track_info_label));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.titleLabel)).getText().toString();
        assertTrue(title, title.startsWith("Live Stream") && title.endsWith("Morning Talk"));
        String report = ((TextView) dialog.findViewById(R.id.shoutcastLabel)).getText().toString();
        // The report must open with the ogg format string and contain stream_bitrate filled with
        // 128 and 5, so both checks follow those resources.
        assertTrue(report, report.startsWith(radio.station.getString(R.string.str_stream_format_ogg))
                && report.contains(radio.station.getString(R.string.str_stream_bitrate, 128, 5)));
        // The description comes from the row, and the album field is hidden for this stream.
        assertEquals("The station live", ((TextView) dialog.findViewById(R.id.descriptionLabel)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.albumLabel).getVisibility());
    }

    @Test
    public void sharesATrackAndOffersNoDownloadOrRingtone() throws Exception {
        StationHarness radio = new StationHarness("Radio 24229");
        // The station's options menu is built into an ActionBarSherlock MenuBuilder so its items
        // can be looked up. It has no share item, which leaves the context menu as the only way to
        // share.
        MenuBuilder menu = new MenuBuilder(radio.station);
        ((Radio24229) radio.station).onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.menu_share));
        // Sharing row 1 sends an ACTION_SEND whose text is share_label_with_title filled with the
        // title and URL, joined by a space.
        assertTrue(radio.chooseFromContextMenu(1, R.string.share_sound_label));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(radio.station.getString(R.string.share_label_with_title,
                "Interview http://localhost:18089/radio24229/interview.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));
        // A false return means the context menu offers none of the ringtone, notification or alarm
        // entries.
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_ringtone_label));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_notification_sound_label));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_alarm_sound_label));
    }

    @Test
    public void playlistInfoIsAToast() throws Exception {
        StationHarness radio = new StationHarness("Radio 24229");
        // Playlist info answers with the no_playlist_info text as a toast.
        assertTrue(radio.chooseFromOptionsMenu(R.id.PlaylistInfoButton));
        assertEquals(radio.station.getString(R.string.no_playlist_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24229");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        // The about item shows managed dialog id 0.
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    /**
     * The harness's RADIO_PLAYER_BUTTONS constant is passed after the back, on, playlist-mode and
     * repeat-mode button ids.
     */
    @Test
    public void itsPlayerButtonsSkipOnAndBackAndSetShuffleAndRepeat() throws Exception {
        // rewind goes back a track and ffwd on to the next
        // the buttons of the other stations that set the same layout stay hidden
        new StationHarness("Radio 24229").stepsBackAndOnAndSetsTheModes(R.id.rewind, R.id.ffwd, R.id.btnPlaylistMode,
                R.id.btnRepeatMode, StationHarness.RADIO_PLAYER_BUTTONS);
    }
}
