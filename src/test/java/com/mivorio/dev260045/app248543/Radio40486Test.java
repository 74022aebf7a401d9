/*
 * Drives the Radio40486 station screen through StationHarness under Robolectric and checks each of
 * its jobs: building, saving and reloading a five-row playlist, the refresh progress view,
 * playback buttons and the position counter, playlist and repeat modes, the track info dialogs,
 * sharing, the bug-report toast and the about dialog. Each test builds a fresh harness by station
 * name and acts through row clicks, view clicks or menu choices. It then lets queued work run with
 * settle() or by idling the main looper before asserting. Broadcast checks look for PREFIX plus a
 * status among the recorded broadcast actions.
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
 * Radio40486's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio40486Test {
    /**
     * Common start of the playlist manager's broadcast actions; tests append a status such as
     * PLAYLIST_LOADED and look for the whole string among the recorded actions.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio40486.PlaylistManager.broadcast.";

    /**
     * Builds the station and clicks the playlist row at position, passing the position as the id
     * as well and no view. settle() then lets the queued work run, so the player is already
     * playing when the caller asserts; playing(1), for example, starts the second row, which these
     * tests expect to be titled News.
     */
    private static StationHarness playing(int position) throws Exception {
        StationHarness radio = new StationHarness("Radio 40486");
        radio.list().performItemClick(null, position, position);
        radio.settle();
        return radio;
    }

    /**
     * The first launch expands the playlist and saves it. A second launch with the pending
     * playlist cleared is expected to load the saved copy, so PLAYLIST_LOADED is sent and
     * PLAYLIST_EXPANDED is not, and the list still has five rows.
     */
    @Test
    public void opensWithItsExpandedPlaylistAndLoadsTheSavedCopyNextTime() throws Exception {
        StationHarness radio = new StationHarness("Radio 40486");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Welcome", radio.rowTitle(0));
        assertEquals("Archive Show One", radio.rowTitle(3));
        // A SAVED status right after the first launch shows the expanded playlist was written out,
        // which the second half of the test depends on.
        assertEquals(PlaylistStatus.SAVED, Radio40486_PlaylistManager.getStatus(radio.station));
        assertNotNull(((Radio40486) radio.station).audioCacheService);

        // Clearing the pending playlist leaves the saved copy as the source the second launch is
        // expected to use.
        Radio40486_PlaylistManager.setPendingPlaylist(null);
        // Broadcasts recorded so far are counted so that only those from the second launch are
        // checked; with a count of 4, entries from index 4 onward are examined.
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 40486");
        List<String> sent = again.sentSince(before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    /**
     * Text that is not a playlist is written to the saved-copy file before launch, so loading it
     * fails. The station must then report PLAYLIST_NOT_LOADED, expand the playlist again and still
     * end with five rows.
     */
    @Test
    public void aSavedCopyThatCantBeReadIsBuiltAgain() throws Exception {
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio40486_playlist.json", 0);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();

        StationHarness radio = new StationHarness("Radio 40486");
        // Index 0 takes every recorded broadcast, which is enough here because the station is
        // launched only once in this test.
        List<String> sent = radio.sentSince(0);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_NOT_LOADED"));
        assertTrue(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    /**
     * The refresh item puts a progress view into the window decor. It must be present before
     * settle() and gone after it, once the playlist has been expanded again, with the five rows
     * back in the list.
     */
    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 40486");
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.audio_player_menu_refresh));
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = playing(1);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("News", radio.text(R.id.audio_player_bar_status));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.audio_player_stop).getVisibility());

        // its second button pauses
        radio.click(R.id.audio_player_stop);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.audio_player_play).getVisibility());
        // Resuming keeps the same item rather than moving on, so the current title is still News.
        radio.click(R.id.audio_player_play);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("News", radio.player.getCurrentItem().getTitle());
        // its third button stops
        radio.click(R.id.audio_player_next);
        // After stopping, the counter is reset to 0:00 and the play button is visible again, so
        // playback can restart from the start.
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        assertEquals("0:00", radio.text(R.id.full_player_position));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.audio_player_play).getVisibility());
    }

    /**
     * Choosing the next item from the options menu must give the same stopped state as the
     * on-screen button.
     */
    @Test
    public void theOptionsMenuStopsToo() throws Exception {
        StationHarness radio = playing(0);
        assertTrue(radio.chooseFromOptionsMenu(R.id.audio_player_next));
        assertEquals(PlaybackState.Stopped, radio.player.getState());
    }

    /**
     * Idling the main looper by two seconds lets the counter's updates run. The player must have
     * reached at least 1000 ms, and the counter must show exactly the text TimeFormatter gives for
     * that position.
     */
    @Test
    public void theCounterFollowsThePlayerAndBlinksWhilePaused() throws Exception {
        StationHarness radio = playing(1);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        int position = radio.player.getPosition();
        assertTrue(position >= 1000);
        assertEquals(TimeFormatter.format(position), radio.text(R.id.full_player_position));

        // After pausing, the counter's visibility is sampled twice, half a second apart. The two
        // samples must differ, so the counter is expected to toggle between them while paused.
        radio.click(R.id.audio_player_stop);
        View counter = radio.station.findViewById(R.id.full_player_position);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        int first = counter.getVisibility();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(first != counter.getVisibility());
    }

    /**
     * Each choice is checked on the player's playlist. Normal order and repeat-single are chosen
     * back to back and then checked together, so setting one mode must not reset the other.
     */
    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = playing(0);
        radio.chooseFromOptionsMenu(R.id.audio_player_menu_sort_shuffle);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.audio_player_menu_repeat_all);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.audio_player_menu_sort_normal);
        radio.chooseFromOptionsMenu(R.id.audio_player_menu_repeat_single);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.audio_player_menu_repeat_off);
        assertEquals(RepeatMode.OFF, radio.player.getPlaylist().getRepeatMode());
    }

    /**
     * Row 2 is the live stream. The dialog title must start with the stream name and end with the
     * current show. The shoutcast field must start with its label and include the bitrate text
     * formatted with 128 and 5. The artist row must be hidden.
     */
    @Test
    public void trackInfoShowsWhatTheStreamReports() throws Exception {
        StationHarness radio = new StationHarness("Radio 40486");
        assertTrue(radio.chooseFromContextMenu(2, R.string.context_menu_view_track_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.track_info_title)).getText().toString();
        assertTrue(title, title.startsWith("Live Stream") && title.endsWith("Morning Talk"));
        String details = ((TextView) dialog.findViewById(R.id.track_info_shoutcast)).getText().toString();
        assertTrue(details, details.startsWith(radio.station.getString(R.string.track_info_shoutcast))
                && details.contains(radio.station.getString(R.string.track_info_bitrate, 128, 5)));
        assertEquals(View.GONE, dialog.findViewById(R.id.track_info_artist).getVisibility());
        assertEquals("The station live", ((TextView) dialog.findViewById(R.id.track_info_description)).getText().toString());
    }

    @Test
    public void trackInfoShowsTheTagsOfARemoteTrack() throws Exception {
        // Metadata is registered for this URL before launch, so it must be the exact URL the
        // playlist gives row 1 for the retriever shadow to return these tags.
        String news = "http://localhost:18089/radio40486/news.mp3";
        ShadowMediaMetadataRetriever.addMetadata(news, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Newsroom");
        ShadowMediaMetadataRetriever.addMetadata(news, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Bulletins");
        StationHarness radio = new StationHarness("Radio 40486");
        assertTrue(radio.chooseFromContextMenu(1, R.string.context_menu_view_track_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("News", ((TextView) dialog.findViewById(R.id.track_info_title)).getText().toString());
        assertEquals("Newsroom", ((TextView) dialog.findViewById(R.id.track_info_artist)).getText().toString());
        assertEquals("Bulletins", ((TextView) dialog.findViewById(R.id.track_info_album)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.track_info_shoutcast).getVisibility());
    }

    /**
     * Sharing comes only from a row's context menu. The started activity must be an ACTION_SEND
     * whose text is the share format filled with the title and URL. The options menu must have no
     * share item but keep refresh. The three sound-setting choices must be refused.
     */
    @Test
    public void sharesATrackFromItsContextMenuOnlyAndOffersNoRingtone() throws Exception {
        StationHarness radio = new StationHarness("Radio 40486");
        assertTrue(radio.chooseFromContextMenu(1, R.string.context_menu_share));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(radio.station.getString(R.string.share_subject_format,
                "News http://localhost:18089/radio40486/news.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));

        // A MenuBuilder filled by calling onCreateOptionsMenu directly lets items be looked up
        // without opening the menu.
        MenuBuilder options = new MenuBuilder(radio.station);
        ((Radio40486) radio.station).onCreateOptionsMenu(options);
        assertNull(options.findItem(R.id.audio_player_menu_share));
        assertNotNull(options.findItem(R.id.audio_player_menu_refresh));

        assertFalse(radio.chooseFromContextMenu(1, R.string.context_menu_set_as_ringtone));
        assertFalse(radio.chooseFromContextMenu(1, R.string.context_menu_set_as_notification_sound));
        assertFalse(radio.chooseFromContextMenu(1, R.string.context_menu_set_as_alarm_sound));
    }

    /**
     * The bug-report item gives no screen of its own; it is expected only to show the
     * report_bug_message text as a toast.
     */
    @Test
    public void theBugReportItemSaysWhereReportsGo() throws Exception {
        StationHarness radio = new StationHarness("Radio 40486");
        assertTrue(radio.chooseFromOptionsMenu(R.id.audio_player_menu_report_bug));
        assertEquals(radio.station.getString(R.string.report_bug_message), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The about item must show a managed dialog, and the last dialog id the activity shadow
     * recorded must be 0.
     */
    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 40486");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    /**
     * The shared harness check takes this station's previous, forward, shuffle and repeat button
     * ids in that order.
     */
    @Test
    public void itsPlayerButtonsSkipOnAndBackAndSetShuffleAndRepeat() throws Exception {
        new StationHarness("Radio 40486").stepsBackAndOnAndSetsTheModes(R.id.audio_player_previous,
                R.id.audio_player_forward, R.id.audio_player_shuffle, R.id.audio_player_repeat);
    }
}
