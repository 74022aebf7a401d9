/*
 * Robolectric tests run the Radio 24219 station through a StationHarness and check how it loads
 * and saves its playlist, plays, pauses and stops, and sets modes. They also cover its track info
 * dialogs, share and about. Each test starts a fresh harness by station name and acts through list
 * clicks, menu items or buttons. Then settle or an idled main looper lets queued work run before
 * the player's state, view texts or broadcasts are read. Several view ids do other jobs than their
 * names suggest. SkipButton stops, StartButton and StopButton step through tracks, and
 * player_item_title holds the counter, so the assertions, not the names, show each control's role.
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
 * Radio24219's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio24219Test {
    /**
     * Playlist broadcasts are expected to start with this action prefix; tests append
     * PLAYLIST_LOADED, PLAYLIST_NOT_LOADED or PLAYLIST_EXPANDED and look for the full action among
     * the sent intents.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio24219.PlaylistManager.broadcast.";

    @Test
    public void opensWithItsExpandedPlaylistAndLoadsTheSavedCopyNextTime() throws Exception {
        // The first run expands the playlist into five rows, with Welcome first and Monday Podcast
        // fourth, then saves it, so the status reads SAVED and the cache service exists.
        StationHarness radio = new StationHarness("Radio 24219");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Welcome", radio.rowTitle(0));
        assertEquals("Monday Podcast", radio.rowTitle(3));
        assertEquals(PlaylistStatus.SAVED, Radio24219_PlaylistManager.getStatus(radio.station));
        assertNotNull(((Radio24219) radio.station).cacheService);

        // Setting the held playlist to null makes the next harness read the saved copy back
        // instead of using what is held.
        Radio24219_PlaylistManager.setPlaylist(null);
        // The broadcast count taken here splits the two runs; sentSince(before) reads only the
        // second harness's intents, so PLAYLIST_EXPANDED from the first run cannot hide a missing
        // load.
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 24219");
        List<String> sent = again.sentSince(before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    @Test
    public void aSavedCopyThatCantBeReadIsBuiltAgain() throws Exception {
        // Text that is not a playlist in the saved file makes loading fail; mode 0 is
        // Context.MODE_PRIVATE.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio24219_playlist.json", 0);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();

        // Nothing was sent before this harness, so sentSince(0) sees the failed load, the fresh
        // expansion that follows, and the five rows built from it.
        StationHarness radio = new StationHarness("Radio 24219");
        List<String> sent = radio.sentSince(0);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_NOT_LOADED"));
        assertTrue(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 24219");
        // The refresh item puts its refreshing_progress indicator into the window, found through
        // the decor view; after settling it is removed and the list holds five rows.
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.menu_refresh));
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 24219");
        // Row 1 is the Talk track; its title shows in status_view_4 and the pause button becomes
        // visible once playback starts.
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Talk", radio.text(R.id.status_view_4));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.PauseButton).getVisibility());

        // Pausing shows the play button, and playing again resumes the same Talk track.
        radio.click(R.id.PauseButton);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.PlayButton).getVisibility());
        radio.click(R.id.PlayButton);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Talk", radio.player.getCurrentItem().getTitle());
        // its third button stops
        radio.click(R.id.SkipButton);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        // After the stop the counter view reads 0:00 and the title view is cleared.
        assertEquals("0:00", radio.text(R.id.player_item_title));
        assertEquals("", radio.text(R.id.status_view_4));
    }

    @Test
    public void theOptionsMenuStopsToo() throws Exception {
        StationHarness radio = new StationHarness("Radio 24219");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // The same SkipButton id also exists as an options item, and choosing it stops playback.
        assertTrue(radio.chooseFromOptionsMenu(R.id.SkipButton));
        assertEquals(PlaybackState.Stopped, radio.player.getState());
    }

    @Test
    public void theCounterFollowsThePlayerAndBlinksWhilePaused() throws Exception {
        StationHarness radio = new StationHarness("Radio 24219");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Two seconds of looper time must push the position to at least 1000 ms, and the counter
        // must read TimeFormatter's form of that exact position.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        int position = radio.player.getPosition();
        assertTrue(position >= 1000);
        assertEquals(TimeFormatter.format(position), radio.text(R.id.player_item_title));

        // While paused, the counter blinks: its visibility after one half second must differ from
        // its visibility after the next one.
        radio.click(R.id.PauseButton);
        View counter = radio.station.findViewById(R.id.player_item_title);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        int first = counter.getVisibility();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(first != counter.getVisibility());
    }

    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24219");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Shuffle and repeat-all options each take effect, then SequentialButton and
        // RepeatOneTrackButton chosen in turn must both apply, and RepeatOffButton clears repeat
        // alone.
        radio.chooseFromOptionsMenu(R.id.ShuffleMenuButton);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.RepeatAllTracksButton);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.SequentialButton);
        radio.chooseFromOptionsMenu(R.id.RepeatOneTrackButton);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.RepeatOffButton);
        assertEquals(RepeatMode.OFF, radio.player.getPlaylist().getRepeatMode());
    }

    @Test
    public void thePlaylistInfoItemSaysThereIsNone() throws Exception {
        StationHarness radio = new StationHarness("Radio 24219");
        // The station has no playlist info, so this item shows a toast of no_playlist_info.
        assertTrue(radio.chooseFromOptionsMenu(R.id.PlaylistInfoButton));
        assertEquals(radio.station.getString(R.string.no_playlist_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trackInfoShowsWhatTheStreamReports() throws Exception {
        StationHarness radio = new StationHarness("Radio 24219");
        // Row 2 is the live stream: the title begins with the stream name and ends with what it
        // reports as playing; the message holds the bitrate text for 128 and the listener text for
        // 3 and 5, and the artist row is gone.
        assertTrue(radio.chooseFromContextMenu(2, R.string.track_info_label));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.track_info_dialog_title_2)).getText().toString();
        assertTrue(title, title.startsWith("Live Stream") && title.endsWith("Morning Talk"));
        assertTrue(((TextView) dialog.findViewById(R.id.track_info_message_text_38)).getText().toString()
                .contains(radio.station.getString(R.string.stream_bitrate, 128)));
        assertTrue(((TextView) dialog.findViewById(R.id.track_info_message_text_38)).getText().toString().contains(radio.station.getString(R.string.stream_listeners, 3, 5)));
        assertEquals(View.GONE, dialog.findViewById(R.id.track_info_message_text_14).getVisibility());
    }

    @Test
    public void trackInfoShowsTheTagsOfARemoteTrack() throws Exception {
        String talk = "http://localhost:18089/radio24219/talk.mp3";
        // Artist and album are given for the track's URL, so their rows show Host and Talks; with
        // no year tag that row stays gone, and the last row shows the URL.
        ShadowMediaMetadataRetriever.addMetadata(talk, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Host");
        ShadowMediaMetadataRetriever.addMetadata(talk, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Talks");
        StationHarness radio = new StationHarness("Radio 24219");
        assertTrue(radio.chooseFromContextMenu(1, R.string.track_info_label));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Talk", ((TextView) dialog.findViewById(R.id.track_info_dialog_title_2)).getText().toString());
        assertEquals("Host", ((TextView) dialog.findViewById(R.id.track_info_message_text_14)).getText().toString());
        assertEquals("Talks", ((TextView) dialog.findViewById(R.id.track_info_message_text_22)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.track_info_message_text_30).getVisibility());
        assertEquals(talk, ((TextView) dialog.findViewById(R.id.track_info_message_text_46)).getText().toString());
    }

    @Test
    public void sharesATrackFromItsContextMenuOnlyAndOffersNoRingtone() throws Exception {
        StationHarness radio = new StationHarness("Radio 24219");
        // Sharing from the context menu starts an ACTION_SEND with the share_link template filled
        // with the title and URL joined by one space.
        assertTrue(radio.chooseFromContextMenu(1, R.string.share_sound_label));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(radio.station.getString(R.string.share_link,
                "Talk http://localhost:18089/radio24219/talk.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));

        // A menu filled by onCreateOptionsMenu has a refresh item but no share item, so sharing is
        // reachable only from the context menu.
        MenuBuilder options = new MenuBuilder(radio.station);
        ((Radio24219) radio.station).onCreateOptionsMenu(options);
        assertNull(options.findItem(R.id.menu_share));
        assertNotNull(options.findItem(R.id.menu_refresh));

        // The track offers no ringtone, notification or alarm item, so each choice returns false.
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_ringtone_label));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_notification_sound_label));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_alarm_sound_label));
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24219");
        // About opens the activity's managed dialog with id 0.
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    @Test
    public void itsOtherPlayerButtonsStepThroughTheTracksAndSetTheModes() throws Exception {
        // StartButton steps back to the previous track, StopButton on to the next
        new StationHarness("Radio 24219").stepsBackAndOnAndSetsTheModes(R.id.StartButton, R.id.StopButton,
                R.id.SequenceCheckBox, R.id.RepeatButton);
    }
}
