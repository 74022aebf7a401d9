/*
 * Drives the Radio 24231 station through StationHarness. The tests cover playlist loading and
 * rebuilding after an unreadable saved file, refresh progress, and playback from buttons and the
 * options menu. They also cover a counter that blinks while paused, modes, track info for remote
 * and downloaded tracks, sharing, the info toast and the about dialog. Each test builds its own
 * harness by station name, acts through rows, buttons or menus, and calls settle() before checking
 * anything that waits on playback, a refresh or a download. broadcastsSince extracts the actions
 * recorded after a given count so the persistence tests can match them against PREFIX. Tags for
 * remote tracks are registered with the shadow metadata retriever before the station starts.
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
import android.os.Environment;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/**
 * Radio24231's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio24231Test {
    /**
     * Each playlist broadcast action is this prefix plus a name such as PLAYLIST_LOADED or
     * PLAYLIST_EXPANDED.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio24231.PlaylistManager.broadcast.";

    /**
     * Collects the actions of the broadcasts from index before to the end of the recorded list, in
     * sending order. An index equal to the size yields an empty list.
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
     * The first start expands five rows and stores them as SAVED. The second start must then load
     * that copy instead of expanding again.
     */
    @Test
    public void opensWithItsExpandedPlaylistAndLoadsTheSavedCopyNextTime() throws Exception {
        StationHarness radio = new StationHarness("Radio 24231");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Station Jingle", radio.rowTitle(0));
        assertEquals("Morning Show", radio.rowTitle(3));
        assertEquals(PlaylistStatus.SAVED, Radio24231_PlaylistManager.getStatus(radio.station));

        // Dropping the in-memory playlist makes the second start obtain it anew. Its broadcasts
        // must show a load from the saved copy, not an expansion.
        Radio24231_PlaylistManager.setPlaylist(null);
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 24231");
        List<String> sent = broadcastsSince(again, before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    @Test
    public void aSavedCopyThatCantBeReadIsBuiltAgainFromItsData() throws Exception {
        // Mode 0 is Context.MODE_PRIVATE. Junk under the saved-copy name, written before the
        // station starts, makes its first load fail.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio24231_playlist.json", 0);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();

        StationHarness radio = new StationHarness("Radio 24231");
        // Counting from 0 includes every broadcast of this test: the PLAYLIST_NOT_LOADED from the
        // failed read and the PLAYLIST_EXPANDED of the rebuild.
        List<String> sent = broadcastsSince(radio, 0);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_NOT_LOADED"));
        assertTrue(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 24231");
        // clickMenuItem is true when the refresh item is handled. The progress view stays in the
        // decor view until settle() lets the expansion finish.
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.refresh));
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 24231");
        // Position and id 1 pick row 1, titled Evening News, which the status text shows while
        // playing.
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Evening News", radio.text(R.id.status_text));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.pause).getVisibility());

        // Pausing makes the play button visible; pressing it resumes the same track.
        radio.click(R.id.pause);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.play).getVisibility());
        radio.click(R.id.play);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Evening News", radio.player.getCurrentItem().getTitle());
        radio.click(R.id.stop);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        // Stopping resets the elapsed time to 0:00.
        assertEquals("0:00", radio.text(R.id.time_elapsed));
    }

    @Test
    public void theOptionsMenuStopsToo() throws Exception {
        StationHarness radio = new StationHarness("Radio 24231");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // The options menu has its own item with the id R.id.stop, and choosing it also stops
        // playback.
        assertTrue(radio.chooseFromOptionsMenu(R.id.stop));
        assertEquals(PlaybackState.Stopped, radio.player.getState());
    }

    @Test
    public void theCounterFollowsThePlayerAndBlinksWhilePaused() throws Exception {
        StationHarness radio = new StationHarness("Radio 24231");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Two seconds of main-looper time move the position to at least 1000 ms. The elapsed-time
        // text must match TimeFormatter.format of that same value.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        int position = radio.player.getPosition();
        assertTrue(position >= 1000);
        assertEquals(TimeFormatter.format(position), radio.text(R.id.time_elapsed));

        // After pausing, the counter's visibility is sampled 500 ms and 1000 ms later. The two
        // readings must differ, which a counter that stayed put while paused would fail.
        radio.click(R.id.pause);
        View counter = radio.station.findViewById(R.id.time_elapsed);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        int first = counter.getVisibility();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(first != counter.getVisibility());
    }

    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24231");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Returns are ignored; each choice is checked by reading the mode back from the player's
        // playlist.
        radio.chooseFromOptionsMenu(R.id.shuffle);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.repeat_all);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        // normal is the sequential choice. Chosen along with repeat_one before asserting, it shows
        // each item leaves the other mode alone.
        radio.chooseFromOptionsMenu(R.id.normal);
        radio.chooseFromOptionsMenu(R.id.repeat_one);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        // repeat_none must clear a repeat mode that is currently ONE_TRACK.
        radio.chooseFromOptionsMenu(R.id.repeat_none);
        assertEquals(RepeatMode.OFF, radio.player.getPlaylist().getRepeatMode());
    }

    @Test
    public void trackInfoShowsTheTagsReadForARemoteTrack() throws Exception {
        // Artist and year tags are registered for the news URL before the station starts, so the
        // info dialog for row 1 can read them. No album tag is given, and the album field is
        // hidden.
        String news = "http://localhost:18089/radio24231/news.mp3";
        ShadowMediaMetadataRetriever.addMetadata(news, MediaMetadataRetriever.METADATA_KEY_ARTIST, "The News Desk");
        ShadowMediaMetadataRetriever.addMetadata(news, MediaMetadataRetriever.METADATA_KEY_YEAR, "2024");
        StationHarness radio = new StationHarness("Radio 24231");
        assertTrue(radio.chooseFromContextMenu(1, R.string.intent_track_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Evening News", ((TextView) dialog.findViewById(R.id.track_title)).getText().toString());
        assertEquals("The News Desk", ((TextView) dialog.findViewById(R.id.track_artist)).getText().toString());
        assertEquals("2024", ((TextView) dialog.findViewById(R.id.track_year)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.track_album).getVisibility());
        // Without a download, the shoutcast label is hidden. The description comes from the row.
        assertEquals(View.GONE, dialog.findViewById(R.id.track_shoutcast_label).getVisibility());
        assertEquals("Tonight's headlines", ((TextView) dialog.findViewById(R.id.track_description)).getText().toString());
    }

    @Test
    public void trackInfoOfADownloadedTrackShowsWhatItsServerReports() throws Exception {
        // External storage is marked mounted before the download, which must accept the news URL.
        // settle() lets the download finish before the info dialog opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StationHarness radio = new StationHarness("Radio 24231");
        assertTrue(radio.cache.download("http://localhost:18089/radio24231/news.mp3", false, false));
        radio.settle();
        assertTrue(radio.chooseFromContextMenu(1, R.string.intent_track_info));
        // For the downloaded track, the shoutcast field must contain stream_listeners filled with
        // 3 and 5.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.track_shoutcast)).getText().toString()
                .contains(radio.station.getString(R.string.stream_listeners, 3, 5)));
    }

    @Test
    public void sharesATrackFromItsContextMenuOnlyAndOffersNoRingtone() throws Exception {
        StationHarness radio = new StationHarness("Radio 24231");
        // Sharing row 1 starts an ACTION_SEND whose text is track_label filled with the title and
        // URL, joined by a space.
        assertTrue(radio.chooseFromContextMenu(1, R.string.intent_share_track));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(radio.station.getString(R.string.track_label,
                "Evening News http://localhost:18089/radio24231/news.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));

        // The options menu, built into an ActionBarSherlock MenuBuilder, has a refresh item but no
        // share item. Sharing is therefore reached only through the context menu.
        MenuBuilder options = new MenuBuilder(radio.station);
        ((Radio24231) radio.station).onCreateOptionsMenu(options);
        assertNull(options.findItem(R.id.share));
        assertNotNull(options.findItem(R.id.refresh));

        // A false return means none of the ringtone, notification or alarm entries is offered for
        // the track.
        assertFalse(radio.chooseFromContextMenu(1, R.string.intent_set_ringtone));
        assertFalse(radio.chooseFromContextMenu(1, R.string.intent_set_notification));
        assertFalse(radio.chooseFromContextMenu(1, R.string.intent_set_alarm));
    }

    @Test
    public void theInfoItemSaysNoArticleIsOnline() throws Exception {
        StationHarness radio = new StationHarness("Radio 24231");
        // The info item answers with the intent_onlinearticle_disabled text as a toast.
        assertTrue(radio.chooseFromOptionsMenu(R.id.info));
        assertEquals(radio.station.getString(R.string.intent_onlinearticle_disabled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24231");
        // The about item shows managed dialog id 0.
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    /**
     * The harness receives the back, on, playlist-mode and repeat-mode button ids, in that order.
     */
    @Test
    public void itsOtherPlayerButtonsStepThroughTheTracksAndSetTheModes() throws Exception {
        // previous steps back to the previous track, next on to the next
        new StationHarness("Radio 24231").stepsBackAndOnAndSetsTheModes(R.id.previous, R.id.next, R.id.playlist_mode,
                R.id.repeat_mode);
    }
}
