/*
 * Runs Radio40480 through the same jobs as the other station tests, each on a fresh
 * StationHarness. These cover the expanded and saved playlist, the rebuild after a broken saved
 * file, refresh progress, playback, the counter, the two modes, cache flushing, the track info
 * dialogs, sharing and the about dialog. Its view and menu ids differ from the other stations'. It
 * adds checks the others lack: stop from the options menu, a counter that blinks while paused, a
 * toast after flushing the cache, and an options menu built by hand to see which items exist.
 * Broadcasts are read through the harness's sentSince, using a count taken before the harness is
 * built.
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
 * Radio40480's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio40480Test {
    /**
     * The tests match whole broadcast action strings, so this prefix must equal the one the
     * manager uses, with the action name such as PLAYLIST_LOADED appended.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio40480.PlaylistManager.broadcast.";

    /**
     * Reads one dialog view's text as a String. The id must name a TextView inside the dialog, or
     * the null view or the cast throws and fails the test.
     */
    private static String dialogText(Dialog dialog, int viewId) {
        return ((TextView) dialog.findViewById(viewId)).getText().toString();
    }

    @Test
    public void opensWithItsExpandedPlaylistAndLoadsTheSavedCopyNextTime() throws Exception {
        // In the five-row list, row 0 is Morning and row 3 is Evening Show. The cache service
        // field must be set once the station has opened.
        StationHarness radio = new StationHarness("Radio 40480");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Morning", radio.rowTitle(0));
        assertEquals("Evening Show", radio.rowTitle(3));
        assertEquals(PlaylistStatus.SAVED, Radio40480_PlaylistManager.getStatus(radio.station));
        assertNotNull(((Radio40480) radio.station).cacheService);

        // With the held playlist cleared and the broadcast count taken first, the second harness
        // must load the saved file and must not expand the playlist again.
        Radio40480_PlaylistManager.setPlaylist(null);
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 40480");
        List<String> sent = again.sentSince(before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    @Test
    public void aSavedCopyThatCantBeReadIsBuiltAgain() throws Exception {
        // Mode 0 (Context.MODE_PRIVATE) overwrites the saved copy with text that is not a playlist
        // before the harness starts. Counting from the first broadcast, the station must then
        // report a failed load, expand again and show all five rows.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio40480_playlist.json", 0);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();

        StationHarness radio = new StationHarness("Radio 40480");
        List<String> sent = radio.sentSince(0);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_NOT_LOADED"));
        assertTrue(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 40480");
        // The progress view must exist right after the refresh item is handled. It must be gone,
        // with five rows listed, once settle() returns.
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.refresh_playlist));
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 40480");
        // Position 1 is the second row, News. Besides resetting the counter to 0:00, stop must
        // also clear the now-playing text to an empty string.
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("News", radio.text(R.id.now_playing));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.pause_button).getVisibility());

        radio.click(R.id.pause_button);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.play_button).getVisibility());
        radio.click(R.id.play_button);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("News", radio.player.getCurrentItem().getTitle());
        radio.click(R.id.stop_button);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        assertEquals("0:00", radio.text(R.id.item_position));
        assertEquals("", radio.text(R.id.now_playing));
    }

    @Test
    public void theOptionsMenuStopsToo() throws Exception {
        StationHarness radio = new StationHarness("Radio 40480");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // The options menu uses the stop button's id for its own item. Choosing it must stop the
        // playback that the row click started.
        assertTrue(radio.chooseFromOptionsMenu(R.id.stop_button));
        assertEquals(PlaybackState.Stopped, radio.player.getState());
    }

    @Test
    public void theCounterFollowsThePlayerAndBlinksWhilePaused() throws Exception {
        StationHarness radio = new StationHarness("Radio 40480");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Two seconds of looper time against a floor of 1000 ms leaves slack. The counter must
        // match the formatted position read at that moment.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        int position = radio.player.getPosition();
        assertTrue(position >= 1000);
        assertEquals(TimeFormatter.format(position), radio.text(R.id.item_position));

        // After pause, the counter's visibility is sampled at 500 ms and again at 1000 ms. The
        // test asks only that the two samples differ, so a counter that stays visible or hidden
        // throughout fails.
        radio.click(R.id.pause_button);
        View counter = radio.station.findViewById(R.id.item_position);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        int first = counter.getVisibility();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(first != counter.getVisibility());
    }

    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 40480");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        radio.chooseFromOptionsMenu(R.id.shuffle_on);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.repeat_all);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        // Shuffle off followed by repeat on must give sequential order with one-track repeat, so
        // the second choice may not reset the first.
        radio.chooseFromOptionsMenu(R.id.shuffle_off);
        radio.chooseFromOptionsMenu(R.id.repeat_on);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.repeat_off);
        assertEquals(RepeatMode.OFF, radio.player.getPlaylist().getRepeatMode());
    }

    @Test
    public void flushCacheSaysSo() throws Exception {
        StationHarness radio = new StationHarness("Radio 40480");
        // Flushing the cache must be handled and must leave the cache-flushed message as the
        // latest toast.
        assertTrue(radio.chooseFromOptionsMenu(R.id.flush_cache));
        assertEquals(radio.station.getString(R.string.msg_cache_flushed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trackInfoShowsWhatTheStreamReports() throws Exception {
        StationHarness radio = new StationHarness("Radio 40480");
        // Row 2 is the live stream. Its title is fixed only at the two ends, and the stream line
        // must hold the bitrate string for 128. The artist view must be hidden, and the
        // description is the fixed station text.
        assertTrue(radio.chooseFromContextMenu(2, R.string.action_track_details));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = dialogText(dialog, R.id.title);
        assertTrue(title, title.startsWith("Live Stream") && title.endsWith("Morning Talk"));
        assertTrue(dialogText(dialog, R.id.tracksctext).contains(radio.station.getString(R.string.source_server_bitrate, 128)));
        assertEquals(View.GONE, dialog.findViewById(R.id.trackartisttext).getVisibility());
        assertEquals("The station live", dialogText(dialog, R.id.trackdescriptiontext));
    }

    @Test
    public void trackInfoShowsTheTagsOfARemoteTrack() throws Exception {
        // Artist and album are registered for the news URL before the harness is built. No year is
        // given, so the year view must be hidden, and the description shows the track's URL
        // itself.
        String news = "http://localhost:18089/radio40480/news.mp3";
        ShadowMediaMetadataRetriever.addMetadata(news, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Newsroom");
        ShadowMediaMetadataRetriever.addMetadata(news, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Headlines");
        StationHarness radio = new StationHarness("Radio 40480");
        assertTrue(radio.chooseFromContextMenu(1, R.string.action_track_details));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("News", dialogText(dialog, R.id.title));
        assertEquals("Newsroom", dialogText(dialog, R.id.trackartisttext));
        assertEquals("Headlines", dialogText(dialog, R.id.trackalbumtext));
        assertEquals(View.GONE, dialog.findViewById(R.id.trackyeartext).getVisibility());
        assertEquals(news, dialogText(dialog, R.id.trackdescriptiontext));
    }

    @Test
    public void trackInfoOfAnAssetShowsItsTitle() throws Exception {
        StationHarness radio = new StationHarness("Radio 40480");
        // For row 0 the stream view must be hidden while its title, Morning, still shows.
        assertTrue(radio.chooseFromContextMenu(0, R.string.action_track_details));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Morning", dialogText(dialog, R.id.title));
        assertEquals(View.GONE, dialog.findViewById(R.id.tracksctext).getVisibility());
    }

    @Test
    public void sharesATrackFromItsContextMenuOnlyAndOffersNoRingtoneOrDownload() throws Exception {
        StationHarness radio = new StationHarness("Radio 40480");
        // The shared text is the share format filled with the title and URL joined by one space.
        assertTrue(radio.chooseFromContextMenu(1, R.string.action_share));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(radio.station.getString(R.string.fmt_share_title,
                "News http://localhost:18089/radio40480/news.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));

        // An ActionBarSherlock MenuBuilder is filled by calling onCreateOptionsMenu directly, so
        // its items can be checked without opening the menu. It must have no share item but must
        // have a refresh item.
        MenuBuilder options = new MenuBuilder(radio.station);
        ((Radio40480) radio.station).onCreateOptionsMenu(options);
        assertNull(options.findItem(R.id.share_playing));
        assertNotNull(options.findItem(R.id.refresh_playlist));

        // None of the three sound items may be offered or handled from row 1's context menu.
        assertFalse(radio.chooseFromContextMenu(1, R.string.action_ringtone));
        assertFalse(radio.chooseFromContextMenu(1, R.string.action_notification));
        assertFalse(radio.chooseFromContextMenu(1, R.string.action_alarm));
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 40480");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        // The about item must show the station's managed dialog with id 0.
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    /**
     * As in the other station tests, the ids go in the order back, next, shuffle, repeat. No
     * player button set is passed here.
     */
    @Test
    public void itsOtherPlayerButtonsStepThroughTheTracksAndSetTheModes() throws Exception {
        // fastforward_button steps back to the previous track, rewind_button on to the next
        new StationHarness("Radio 40480").stepsBackAndOnAndSetsTheModes(R.id.fastforward_button, R.id.rewind_button,
                R.id.playlistmode_button, R.id.repeat_button);
    }
}
