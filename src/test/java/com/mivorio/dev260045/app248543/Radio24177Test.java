/*
 * Exercises the Radio24177 station through StationHarness under Robolectric, with a new harness in
 * each test, checking its playlist, playback controls, position counter, menus, track info and
 * sharing by what they show or broadcast. Broadcast checks use the harness's sentSince with a
 * count taken before a start. The options menu is rebuilt by calling onCreateOptionsMenu directly
 * on a fresh MenuBuilder. Track tags come from ShadowMediaMetadataRetriever entries added before
 * the harness is built. Time-based checks advance the main looper in fixed steps after settle has
 * let playback begin.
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
import org.robolectric.shadows.ShadowToast;

/**
 * Radio24177's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio24177Test {
    /**
     * Prefix for this station's playlist broadcast actions; each check adds a suffix to it.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio24177.PlaylistManager.broadcast.";

    @Test
    public void opensWithItsExpandedPlaylistAndLoadsTheSavedCopyNextTime() throws Exception {
        StationHarness radio = new StationHarness("Radio 24177");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Morning Chime", radio.rowTitle(0));
        assertEquals("Evening Show", radio.rowTitle(3));
        // SAVED after the first start means the second start has a copy to load.
        assertEquals(PlaylistStatus.SAVED, Radio24177_PlaylistManager.getStatus(radio.station));

        // The null clears the playlist before the second start, so five rows can come only from
        // the saved copy. That start must broadcast PLAYLIST_LOADED and not PLAYLIST_EXPANDED.
        Radio24177_PlaylistManager.setPlaylist(null);
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 24177");
        // Passes the count taken before the second start, so only that start's actions are
        // checked.
        List<String> sent = again.sentSince(before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    @Test
    public void aSavedCopyThatCantBeReadIsBuiltAgain() throws Exception {
        // Mode 0 is Context.MODE_PRIVATE. The file gets text that cannot be read as a playlist
        // before the station starts.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio24177_playlist.json", 0);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();

        StationHarness radio = new StationHarness("Radio 24177");
        // From index 0, the list covers everything this test recorded. It must report the failed
        // load and a new expansion, and still end with five rows.
        List<String> sent = radio.sentSince(0);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_NOT_LOADED"));
        assertTrue(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 24177");
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.menu_item_refresh));
        // The progress view lives outside the content layout, so it is looked up from the decor
        // view. It must be shown after refresh and removed after settle.
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 24177");
        // Row 1 is clicked with position and id both 1. Its title must appear in text_line1 once
        // playback starts.
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("News", radio.text(R.id.text_line1));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.pause_button).getVisibility());

        radio.click(R.id.pause_button);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.play_button).getVisibility());
        radio.click(R.id.play_button);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("News", radio.player.getCurrentItem().getTitle());
        radio.click(R.id.stop_button);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        assertEquals("0:00", radio.text(R.id.text_position));
        // Stopping must reset the counter and clear the title line to an empty string.
        assertEquals("", radio.text(R.id.text_line1));
    }

    @Test
    public void theOptionsMenuStopsToo() throws Exception {
        StationHarness radio = new StationHarness("Radio 24177");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Choosing the stop id from the options menu must be handled (true) and end playback.
        assertTrue(radio.chooseFromOptionsMenu(R.id.stop_button));
        assertEquals(PlaybackState.Stopped, radio.player.getState());
    }

    @Test
    public void theCounterFollowsThePlayerAndBlinksWhilePaused() throws Exception {
        StationHarness radio = new StationHarness("Radio 24177");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The position is read once, so the floor check and the label check use the same value.
        // After two seconds of looper time it must be at least 1000 ms.
        int position = radio.player.getPosition();
        assertTrue(position >= 1000);
        assertEquals(TimeFormatter.format(position), radio.text(R.id.text_position));

        // Pausing starts the counter's blinking. Two samples taken 500 ms apart must differ in
        // visibility, so this test depends on the blink timing.
        radio.click(R.id.pause_button);
        View counter = radio.station.findViewById(R.id.text_position);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        int first = counter.getVisibility();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(first != counter.getVisibility());
    }

    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24177");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Each step changes one mode, so the assertions show that setting shuffle leaves repeat
        // alone and the reverse.
        radio.chooseFromOptionsMenu(R.id.menu_item_shuffle_on);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.menu_item_repeat_all);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.menu_item_shuffle_off);
        radio.chooseFromOptionsMenu(R.id.menu_item_repeat_one);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.menu_item_repeat_off);
        assertEquals(RepeatMode.OFF, radio.player.getPlaylist().getRepeatMode());
    }

    @Test
    public void trackInfoShowsTheTagsOfARemoteTrack() throws Exception {
        // Both tags are registered for the same location as row 1 before the station starts. No
        // year is registered, so that view must be hidden, while the description comes from the
        // playlist data.
        String news = "http://localhost:18089/radio24177/news.mp3";
        ShadowMediaMetadataRetriever.addMetadata(news, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Newsroom");
        ShadowMediaMetadataRetriever.addMetadata(news, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Today");
        StationHarness radio = new StationHarness("Radio 24177");
        assertTrue(radio.chooseFromContextMenu(1, R.string.context_menu_show_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("News", ((TextView) dialog.findViewById(R.id.text_track_info_title)).getText().toString());
        assertEquals("Newsroom", ((TextView) dialog.findViewById(R.id.text_track_info_artist)).getText().toString());
        assertEquals("Today", ((TextView) dialog.findViewById(R.id.text_track_info_album)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.text_track_info_year).getVisibility());
        assertEquals("The news of the day", ((TextView) dialog.findViewById(R.id.text_track_info_description)).getText().toString());
    }

    @Test
    public void theOptionsMenuSaysTrackInfoIsUnavailable() throws Exception {
        StationHarness radio = new StationHarness("Radio 24177");
        // The options-menu info item is handled but only shows the track_info_unavailable toast.
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_item_audio_info));
        assertEquals(radio.station.getString(R.string.track_info_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesATrackFromItsContextMenuOnlyAndOffersNoRingtone() throws Exception {
        StationHarness radio = new StationHarness("Radio 24177");
        assertTrue(radio.chooseFromContextMenu(1, R.string.share));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The shared text is share_text filled with the row's title and its location, separated by
        // a space.
        assertEquals(radio.station.getString(R.string.share_text,
                "News http://localhost:18089/radio24177/news.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));

        // A fresh menu passed straight to onCreateOptionsMenu must lack the share item but keep
        // refresh, so sharing is offered only from the context menu.
        MenuBuilder options = new MenuBuilder(radio.station);
        ((Radio24177) radio.station).onCreateOptionsMenu(options);
        assertNull(options.findItem(R.id.menu_item_share));
        assertNotNull(options.findItem(R.id.menu_item_refresh));

        // False means none of the three sound-setting items can be chosen for row 1.
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_as_ringtone));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_as_notification_sound));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_as_alarm_sound));
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24177");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        // About must show the managed dialog with id 0.
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    @Test
    public void itsScreenSkipsBackAndOnAndSetsTheModes() throws Exception {
        // The four ids are handed to the harness's common check as back, on, shuffle and repeat
        // controls.
        new StationHarness("Radio 24177").stepsBackAndOnAndSetsTheModes(R.id.prev_button, R.id.skip_button,
                R.id.shuffle_mode_button, R.id.repeat_mode_button);
    }
}
