/*
 * Runs the Radio24160 station screen under Robolectric with one test per feature, using the shared
 * StationHarness. The features covered are playlist building and reloading, refresh progress,
 * playback buttons, the position counter, shuffle and repeat modes, menu entries, track info,
 * sharing and the about dialog. Every test opens its own harness, so each starts from a fresh
 * screen and player. Playlist outcomes are read back from the broadcast actions the app has sent,
 * each named PREFIX plus a status. Where an outcome follows background work, the test calls settle
 * on the harness before asserting it.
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/**
 * Radio24160's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio24160Test {
    /**
     * Broadcast actions are this prefix plus a status name such as PLAYLIST_LOADED. Matching the
     * whole string, not just the suffix, keeps other stations' broadcasts from counting.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio24160.PlaylistManager.broadcast.";

    /**
     * The first launch must show five rows and leave the playlist SAVED. The second launch must
     * produce PLAYLIST_LOADED among its own broadcasts and no PLAYLIST_EXPANDED, while still
     * showing the same five rows.
     */
    @Test
    public void opensWithItsExpandedPlaylistAndLoadsTheSavedCopyNextTime() throws Exception {
        StationHarness radio = new StationHarness("Radio 24160");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Sunrise Jingle", radio.rowTitle(0));
        assertEquals("Evening Show", radio.rowTitle(3));
        assertEquals(PlaylistStatus.SAVED, Radio24160_PlaylistManager.getStatus(radio.station));

        // The held playlist is set to null before the second harness opens, so the five rows it
        // shows must come from loading rather than from the copy already in memory.
        Radio24160_PlaylistManager.storePlaylist(null);
        // Counting the broadcasts sent so far lets sentSince skip the first launch's broadcasts.
        // Those include PLAYLIST_EXPANDED, and leaving them in would make the assertFalse below
        // fail.
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 24160");
        List<String> sent = again.sentSince(before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    /**
     * Text that is not a playlist is written under the station's saved-playlist file name before
     * any harness opens. The first launch must then broadcast PLAYLIST_NOT_LOADED, build the list
     * again with PLAYLIST_EXPANDED, and still show five rows.
     */
    @Test
    public void aSavedCopyThatCantBeReadIsBuiltAgain() throws Exception {
        // Mode 0 is Context.MODE_PRIVATE, which replaces any earlier contents of the file rather
        // than appending to it.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio24160_playlist.json", 0);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();

        StationHarness radio = new StationHarness("Radio 24160");
        // Starting from index 0 is enough here because this harness is the only one opened in the
        // test.
        List<String> sent = radio.sentSince(0);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_NOT_LOADED"));
        assertTrue(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    /**
     * The progress view must be in the window straight after the refresh item is clicked, and gone
     * once the work has settled. It is looked up from the decor view so that the whole window is
     * searched, not only the content view.
     */
    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 24160");
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.menu_refresh));
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.indeterminate_progress));
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.indeterminate_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    /**
     * performItemClick(null, 1, 1) passes position and id 1 with no row view, which selects the
     * second row, "Talk". After settling, the pause button must be showing while the track plays.
     */
    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 24160");
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Talk", radio.text(R.id.status_view));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.pause_button).getVisibility());

        radio.click(R.id.pause_button);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.play_button).getVisibility());
        // Resuming must keep the same track, which is why the current item's title is checked
        // again after play.
        radio.click(R.id.play_button);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Talk", radio.player.getCurrentItem().getTitle());
        // After stop, the counter text must read 0:00 even though the track had been playing.
        radio.click(R.id.stop_button);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        assertEquals("0:00", radio.text(R.id.counter_view));
    }

    /**
     * Idling the main looper for two seconds of virtual time lets the player advance, so the
     * position must be at least 1000 ms. The position is read once and used for both checks, so
     * the counter text is compared against exactly that value.
     */
    @Test
    public void theCounterFollowsThePlayer() throws Exception {
        StationHarness radio = new StationHarness("Radio 24160");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        int position = radio.player.getPosition();
        assertTrue(position >= 1000);
        assertEquals(TimeFormatter.format(position), radio.text(R.id.counter_view));
    }

    /**
     * A row is played first so that the player has a playlist whose modes can be read. The menu
     * then switches to sequential before choosing repeat-one, and both are asserted together:
     * picking a repeat mode must leave the playlist mode as it was.
     */
    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24160");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        radio.chooseFromOptionsMenu(R.id.menu_shuffle);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.menu_repeat_all);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.menu_tracks_in_order);
        radio.chooseFromOptionsMenu(R.id.menu_repeat_one);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.menu_repeat_none);
        assertEquals(RepeatMode.OFF, radio.player.getPlaylist().getRepeatMode());
    }

    /**
     * The sleep timer item must be handled (clickMenuItem returns true), and its only visible
     * effect is a toast with the sleep_timer_not_supported text.
     */
    @Test
    public void theSleepTimerSaysItIsNotAvailable() throws Exception {
        StationHarness radio = new StationHarness("Radio 24160");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_sleep_timer));
        assertEquals(radio.station.getString(R.string.sleep_timer_not_supported), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Artist and album are registered on the shadow retriever for row 1's URL before the harness
     * opens, so the track-info dialog can show them. No year is registered, so the year view must
     * be GONE. The description view must hold the track's URL.
     */
    @Test
    public void trackInfoShowsTheTagsOfARemoteTrack() throws Exception {
        String talk = "http://localhost:18089/radio24160/talk.mp3";
        ShadowMediaMetadataRetriever.addMetadata(talk, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Host");
        ShadowMediaMetadataRetriever.addMetadata(talk, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Talks");
        StationHarness radio = new StationHarness("Radio 24160");
        assertTrue(radio.chooseFromContextMenu(1, R.string.context_menu_item_track_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Talk", ((TextView) dialog.findViewById(R.id.track_info_title_text)).getText().toString());
        assertEquals("Host", ((TextView) dialog.findViewById(R.id.track_info_artist_text)).getText().toString());
        assertEquals("Talks", ((TextView) dialog.findViewById(R.id.track_info_album_text)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.track_info_year_text).getVisibility());
        assertEquals(talk, ((TextView) dialog.findViewById(R.id.track_info_description_text)).getText().toString());
    }

    /**
     * Sharing is offered from row 1's context menu, and the sent text is status_playing filled
     * with the title and URL joined by one space. The options menu must carry refresh but no share
     * item. The three sound-setting choices must make chooseFromContextMenu return false.
     */
    @Test
    public void sharesATrackFromItsContextMenuOnlyAndOffersNoRingtone() throws Exception {
        StationHarness radio = new StationHarness("Radio 24160");
        assertTrue(radio.chooseFromContextMenu(1, R.string.menu_share));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(radio.station.getString(R.string.status_playing,
                "Talk http://localhost:18089/radio24160/talk.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));

        // The options menu is built into a fresh MenuBuilder so its items can be looked up without
        // an action bar.
        MenuBuilder options = new MenuBuilder(radio.station);
        ((Radio24160) radio.station).onCreateOptionsMenu(options);
        assertNull(options.findItem(R.id.menu_share));
        assertNotNull(options.findItem(R.id.menu_refresh));

        assertFalse(radio.chooseFromContextMenu(1, R.string.context_menu_item_ringtone));
        assertFalse(radio.chooseFromContextMenu(1, R.string.context_menu_item_notification_sound));
        assertFalse(radio.chooseFromContextMenu(1, R.string.context_menu_item_alarm_sound));
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24160");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        // Dialog id 0 must be the last managed dialog the activity showed after choosing about.
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    /**
     * The harness routine takes the back, forward, shuffle and repeat button ids in that order,
     * followed by ids of buttons that must stay hidden.
     */
    @Test
    public void itsPlayerButtonsSkipBackAndForthAndSetShuffleAndRepeat() throws Exception {
        // rewind plays the previous track, fast-forward the next
        new StationHarness("Radio 24160").stepsBackAndOnAndSetsTheModes(R.id.rewind_button, R.id.fastforward_button,
                R.id.shuffle_button, R.id.repeat_button,
                // Radio24202's buttons in the layout both set stay hidden
                R.id.skip_next_button, R.id.skip_previous_button, R.id.btn_shuffle, R.id.btn_repeat);
    }
}
