/*
 * Drives the Radio 40477 station through StationHarness. The tests cover playlist loading and
 * rebuilding, refresh progress, playback from its swapped buttons and the options menu, a counter
 * that blinks while paused, modes and the sleep-timer toast. They also cover track info for the
 * stream and for a tagged remote track, sharing and the about dialog. Each test builds its own
 * harness from the station name, acts through rows, buttons or menus, and calls settle() before
 * checking what waits on playback or a refresh. Persistence is observed through the harness's
 * sentSince, whose actions are matched against PREFIX.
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
 * Radio40477's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio40477Test {
    /**
     * Each playlist broadcast action is this prefix plus a name such as PLAYLIST_LOADED,
     * PLAYLIST_NOT_LOADED or PLAYLIST_EXPANDED.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio40477.PlaylistManager.broadcast.";

    /**
     * The first start expands five rows and stores them as SAVED. The second start must then load
     * the stored copy instead of expanding again.
     */
    @Test
    public void opensWithItsExpandedPlaylistAndLoadsTheSavedCopyNextTime() throws Exception {
        StationHarness radio = new StationHarness("Radio 40477");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Sunrise", radio.rowTitle(0));
        assertEquals("Evening Show", radio.rowTitle(3));
        assertEquals(PlaylistStatus.SAVED, Radio40477_PlaylistManager.getStatus(radio.station));
        // audioCacheService must be set once the harness has started the station.
        assertNotNull(((Radio40477) radio.station).audioCacheService);

        // Clearing the in-memory playlist makes the second start fetch it again. The count taken
        // next lets sentSince(before) give only what that start broadcast.
        Radio40477_PlaylistManager.setPlaylist(null);
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 40477");
        List<String> sent = again.sentSince(before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    @Test
    public void aSavedCopyThatCantBeReadIsBuiltAgain() throws Exception {
        // Mode 0 is Context.MODE_PRIVATE. The junk under the saved-copy name makes the first load
        // fail, and the playlist is expanded again with its five rows.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio40477_playlist.json", 0);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();

        StationHarness radio = new StationHarness("Radio 40477");
        // sentSince(0) covers every broadcast of this test, both the failed load and the rebuild.
        List<String> sent = radio.sentSince(0);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_NOT_LOADED"));
        assertTrue(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 40477");
        // clickMenuItem is true when refresh_action is handled. The progress view sits in the
        // decor view until settle() lets the expansion finish.
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.refresh_action));
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 40477");
        // Position and id 1 pick row 1, titled News, which the status text shows while playing.
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("News", radio.text(R.id.status));
        // its pause button is next_button, its stop button prev_button
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.next_button).getVisibility());

        // Pausing brings up play_button; pressing it resumes the same track.
        radio.click(R.id.next_button);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.play_button).getVisibility());
        radio.click(R.id.play_button);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("News", radio.player.getCurrentItem().getTitle());
        // Stopping resets the counter to 0:00 and clears the status text to an empty string.
        radio.click(R.id.prev_button);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        assertEquals("0:00", radio.text(R.id.time_counter));
        assertEquals("", radio.text(R.id.status));
    }

    @Test
    public void theOptionsMenuStopsToo() throws Exception {
        StationHarness radio = new StationHarness("Radio 40477");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // The options menu has an item with the id R.id.prev_button, and choosing it stops
        // playback.
        assertTrue(radio.chooseFromOptionsMenu(R.id.prev_button));
        assertEquals(PlaybackState.Stopped, radio.player.getState());
    }

    @Test
    public void theCounterFollowsThePlayerAndBlinksWhilePaused() throws Exception {
        StationHarness radio = new StationHarness("Radio 40477");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Two seconds of main-looper time move the position to at least 1000 ms. The counter text
        // must equal TimeFormatter.format of that same position.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        int position = radio.player.getPosition();
        assertTrue(position >= 1000);
        assertEquals(TimeFormatter.format(position), radio.text(R.id.time_counter));

        // next_button pauses. The counter's visibility, sampled 500 ms and 1000 ms later, must
        // differ, which shows it blinks.
        radio.click(R.id.next_button);
        View counter = radio.station.findViewById(R.id.time_counter);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        int first = counter.getVisibility();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(first != counter.getVisibility());
    }

    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 40477");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Returns are ignored; each choice is checked by reading the mode back from the player's
        // playlist.
        radio.chooseFromOptionsMenu(R.id.shuffle_on);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.repeat_all);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        // shuffle_off is the sequential choice. Chosen with repeat_one before asserting, it shows
        // each item changes only its own mode.
        radio.chooseFromOptionsMenu(R.id.shuffle_off);
        radio.chooseFromOptionsMenu(R.id.repeat_one);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        // repeat_off must clear a repeat mode currently set to ONE_TRACK.
        radio.chooseFromOptionsMenu(R.id.repeat_off);
        assertEquals(RepeatMode.OFF, radio.player.getPlaylist().getRepeatMode());
    }

    @Test
    public void theSleepTimerSaysItIsNotAvailable() throws Exception {
        StationHarness radio = new StationHarness("Radio 40477");
        // The sleep-timer item only shows the sleep_timer_toast text.
        assertTrue(radio.chooseFromOptionsMenu(R.id.start_sleep_timer));
        assertEquals(radio.station.getString(R.string.sleep_timer_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trackInfoShowsWhatTheStreamReports() throws Exception {
        StationHarness radio = new StationHarness("Radio 40477");
        // Row 2 is the live stream. Its title starts with the row title and ends with what the
        // stream reports.
        assertTrue(radio.chooseFromContextMenu(2, R.string.menu_track_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.track_info_title)).getText().toString();
        assertTrue(title, title.startsWith("Live Stream") && title.endsWith("Morning Talk"));
        String report = ((TextView) dialog.findViewById(R.id.track_info_shoutcast)).getText().toString();
        // The report opens with stream_status_up. It must also carry stream_max_listeners filled
        // with 100 and stream_listeners filled with 3 and 5.
        assertTrue(report, report.startsWith(radio.station.getString(R.string.stream_status_up)));
        assertTrue(report, report.contains(radio.station.getString(R.string.stream_max_listeners, 100)));
        assertTrue(report, report.contains(radio.station.getString(R.string.stream_listeners, 3, 5)));
        // The stream gives no artist here, so the artist field is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.track_info_artist).getVisibility());
    }

    @Test
    public void trackInfoShowsTheTagsOfARemoteTrack() throws Exception {
        String news = "http://localhost:18089/radio40477/news.mp3";
        // Artist and album tags are registered for the news URL before the station starts. No year
        // tag is registered, so the year field is hidden.
        ShadowMediaMetadataRetriever.addMetadata(news, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Anchor");
        ShadowMediaMetadataRetriever.addMetadata(news, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Bulletins");
        StationHarness radio = new StationHarness("Radio 40477");
        assertTrue(radio.chooseFromContextMenu(1, R.string.menu_track_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("News", ((TextView) dialog.findViewById(R.id.track_info_title)).getText().toString());
        assertEquals("Anchor", ((TextView) dialog.findViewById(R.id.track_info_artist)).getText().toString());
        assertEquals("Bulletins", ((TextView) dialog.findViewById(R.id.track_info_album)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.track_info_year).getVisibility());
        // The description comes from the row.
        assertEquals("Today's news", ((TextView) dialog.findViewById(R.id.track_info_description)).getText().toString());
    }

    @Test
    public void sharesATrackFromItsContextMenuOnlyAndOffersNoRingtone() throws Exception {
        StationHarness radio = new StationHarness("Radio 40477");
        // Sharing row 1 starts an ACTION_SEND whose text is now_playing_format filled with the
        // title and URL, joined by a space.
        assertTrue(radio.chooseFromContextMenu(1, R.string.menu_share));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(radio.station.getString(R.string.now_playing_format,
                "News http://localhost:18089/radio40477/news.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));

        // The options menu, built into an ActionBarSherlock MenuBuilder, has refresh_action but no
        // share item. The context menu is then the only way to share.
        MenuBuilder options = new MenuBuilder(radio.station);
        ((Radio40477) radio.station).onCreateOptionsMenu(options);
        assertNull(options.findItem(R.id.menu_share));
        assertNotNull(options.findItem(R.id.refresh_action));

        // A false return means none of the ringtone, notification or alarm entries is offered for
        // the track.
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_ringtone));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_notification_sound));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_alarm_sound));
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 40477");
        // The about item shows managed dialog id 0.
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    /**
     * The harness receives the back, on, shuffle and repeat button ids, in that order.
     */
    @Test
    public void itsOtherPlayerButtonsStepThroughTheTracksAndSetTheModes() throws Exception {
        // stop_button steps back to the previous track, rewind_button on to the next
        new StationHarness("Radio 40477").stepsBackAndOnAndSetsTheModes(R.id.stop_button, R.id.rewind_button,
                R.id.shuffle_button, R.id.repeat_button);
    }
}
