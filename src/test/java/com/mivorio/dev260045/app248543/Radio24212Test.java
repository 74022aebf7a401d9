/*
 * Robolectric tests drive the Radio 24212 station screen through a StationHarness and check its
 * playlist lifecycle, playback buttons, options and context menus, and track dialogs. Each test
 * builds a fresh harness by station name and acts through list clicks, menu items or buttons. It
 * then calls settle or idles the main looper before reading the player's state, view texts or the
 * broadcasts sent. The playlist tests match broadcast actions against PREFIX plus a suffix. They
 * count only broadcasts sent after a recorded index, so a second harness's broadcasts are kept
 * apart from the first's. The playing helper is the shared start for tests that need a track
 * already running.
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
import android.view.Window;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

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
 * Radio24212's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio24212Test {
    /**
     * Playlist broadcasts are expected to start with this action prefix; the tests append
     * PLAYLIST_LOADED, PLAYLIST_NOT_LOADED or PLAYLIST_EXPANDED and look for the whole name among
     * the sent intents.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio24212.PlaylistManager.broadcast.";

    /**
     * Builds the station, clicks the list row at position with no view and the position reused as
     * the row id, and settles so playback has begun before the caller checks anything; playing(1)
     * is the row titled Interview and playing(0) the first row.
     */
    private static StationHarness playing(int position) throws Exception {
        StationHarness radio = new StationHarness("Radio 24212");
        radio.list().performItemClick(null, position, position);
        radio.settle();
        return radio;
    }

    @Test
    public void opensWithItsExpandedPlaylistAndLoadsTheSavedCopyNextTime() throws Exception {
        // The first run expands the playlist to five rows and saves it, so the status reads SAVED
        // and the cache service field is set.
        StationHarness radio = new StationHarness("Radio 24212");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Morning Jingle", radio.rowTitle(0));
        assertEquals("Archive Show Two", radio.rowTitle(4));
        assertEquals(PlaylistStatus.SAVED, Radio24212_PlaylistManager.getStatus(radio.station));
        assertNotNull(((Radio24212) radio.station).cacheService);

        // Clearing the pending playlist makes the next harness start without a held playlist, so
        // it has to read the saved copy back.
        Radio24212_PlaylistManager.setPendingPlaylist(null);
        // The broadcast count taken here marks where the second harness's intents begin;
        // sentSince(before) skips the first run's, which included PLAYLIST_EXPANDED, so that
        // action's absence shows the copy was loaded rather than rebuilt.
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 24212");
        List<String> sent = again.sentSince(before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    @Test
    public void aSavedCopyThatCantBeReadIsBuiltAgain() throws Exception {
        // Writing text that is not a playlist into the saved file before the station starts makes
        // loading fail; mode 0 is Context.MODE_PRIVATE.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio24212_playlist.json", 0);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();

        StationHarness radio = new StationHarness("Radio 24212");
        // Nothing was broadcast before this harness, so index 0 reads every intent; both the
        // failed load and a fresh expansion must appear, and the list still ends with five rows.
        List<String> sent = radio.sentSince(0);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_NOT_LOADED"));
        assertTrue(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 24212");
        // the options menu as the station builds it (its refresh item sits in the overflow, after
        // the shared player menu's first items)
        MenuBuilder menu = new MenuBuilder(radio.station);
        // Filling a menu through onCreatePanelMenu with the options panel feature keeps this menu
        // object, so the refresh item's action view can be checked on it before and after the work
        // finishes.
        radio.station.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.loadPlaylist));
        // While the refresh runs, the item's action view holds the refreshing_progress indicator;
        // once settled, the action view is gone and the list has five rows again.
        assertNotNull(menu.findItem(R.id.loadPlaylist).getActionView().findViewById(R.id.refreshing_progress));
        radio.settle();
        assertNull(menu.findItem(R.id.loadPlaylist).getActionView());
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void playsPausesWithABlinkingCounterResumesAndStops() throws Exception {
        StationHarness radio = playing(1);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Interview", radio.text(R.id.trackTitleText));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.pause_button).getVisibility());

        radio.click(R.id.pause_button);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.play_button).getVisibility());
        // Half a second of looper time while paused lets the counter's blink hide it once;
        // resuming must show it again and keep the same track.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, radio.station.findViewById(R.id.trackCounterText).getVisibility());
        radio.click(R.id.play_button);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Interview", radio.player.getCurrentItem().getTitle());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.trackCounterText).getVisibility());

        // Stopping resets the counter text to 0:00 and empties the title view.
        radio.click(R.id.stop_button);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        assertEquals("0:00", radio.text(R.id.trackCounterText));
        assertEquals("", radio.text(R.id.trackTitleText));
    }

    @Test
    public void stopsFromTheOptionsMenu() throws Exception {
        StationHarness radio = playing(0);
        radio.chooseFromOptionsMenu(R.id.stop_button);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
    }

    @Test
    public void theCounterFollowsThePlayer() throws Exception {
        StationHarness radio = playing(0);
        // Two seconds of looper time must move the position to at least 1000 ms, and the counter
        // must equal TimeFormatter's rendering of that same position.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(radio.player.getPosition() >= 1000);
        assertEquals(TimeFormatter.format(radio.player.getPosition()), radio.text(R.id.trackCounterText));
    }

    @Test
    public void modesComeFromTheOptionsMenuAndTheButtons() throws Exception {
        StationHarness radio = playing(0);
        radio.chooseFromOptionsMenu(R.id.shuffleOn);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.repeatAll);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        // Choosing shuffleOff and then repeatTrack back to back must apply both, leaving
        // SEQUENTIAL and ONE_TRACK; repeatOff then clears only the repeat mode.
        radio.chooseFromOptionsMenu(R.id.shuffleOff);
        radio.chooseFromOptionsMenu(R.id.repeatTrack);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.repeatOff);
        assertEquals(RepeatMode.OFF, radio.player.getPlaylist().getRepeatMode());

    }

    @Test
    public void trackInfoOfTheStreamShowsWhatItReports() throws Exception {
        StationHarness radio = new StationHarness("Radio 24212");
        // Row 2 is the live stream: its dialog title starts with the stream name and ends with
        // what is reported as playing, the status line begins with the up string and contains the
        // listener text formatted with 3 and 5, and the artist row is hidden.
        assertTrue(radio.chooseFromContextMenu(2, R.string.track_info_label));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.trackTitle)).getText().toString();
        assertTrue(title, title.startsWith("Live Stream") && title.endsWith("Morning Talk"));
        assertTrue(((TextView) dialog.findViewById(R.id.trackShoutcast)).getText().toString()
                .startsWith(radio.station.getString(R.string.stream_status_up)));
        assertTrue(((TextView) dialog.findViewById(R.id.trackShoutcast)).getText().toString().contains(radio.station.getString(R.string.stream_listeners, 3, 5)));
        assertEquals(View.GONE, dialog.findViewById(R.id.trackArtist).getVisibility());
    }

    @Test
    public void trackInfoShowsTheTagsOfAFile() throws Exception {
        // The shadow retriever returns this artist for the track's URL once the station reads it;
        // with no album tag given, the album row stays gone while the description is still shown.
        ShadowMediaMetadataRetriever.addMetadata("http://localhost:18089/radio24212/interview.mp3",
                MediaMetadataRetriever.METADATA_KEY_ARTIST, "The Band");
        StationHarness radio = new StationHarness("Radio 24212");
        assertTrue(radio.chooseFromContextMenu(1, R.string.track_info_label));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Interview", ((TextView) dialog.findViewById(R.id.trackTitle)).getText().toString());
        assertEquals("The Band", ((TextView) dialog.findViewById(R.id.trackArtist)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.trackAlbum).getVisibility());
        assertEquals("An interview from the archive",
                ((TextView) dialog.findViewById(R.id.trackDescription)).getText().toString());
    }

    @Test
    public void sharesATrackAndOffersNoRingtone() throws Exception {
        StationHarness radio = new StationHarness("Radio 24212");
        // Sharing starts an ACTION_SEND whose text is the share_label_with_title template filled
        // with the title and URL joined by one space.
        assertTrue(radio.chooseFromContextMenu(1, R.string.share_sound_label));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(radio.station.getString(R.string.share_label_with_title,
                "Interview http://localhost:18089/radio24212/interview.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));
        // This track offers no ringtone, notification or alarm item, so choosing each returns
        // false.
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_ringtone_label));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_notification_sound_label));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_alarm_sound_label));
    }

    @Test
    public void playlistInfoSaysThereIsNone() throws Exception {
        StationHarness radio = new StationHarness("Radio 24212");
        // The station has no playlist info to show, so this option answers with a toast of
        // no_playlist_info.
        assertTrue(radio.chooseFromOptionsMenu(R.id.trackInfo));
        assertEquals(radio.station.getString(R.string.no_playlist_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24212");
        // About opens the activity's managed dialog with id 0.
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    /**
     * Previous and next step through the tracks and shuffle and repeat set the modes;
     * RADIO_PLAYER_BUTTONS is passed only in this station's test.
     */
    @Test
    public void itsPlayerButtonsSkipOnAndBackAndSetShuffleAndRepeat() throws Exception {
        // the buttons of the other stations that set the same layout stay hidden
        new StationHarness("Radio 24212").stepsBackAndOnAndSetsTheModes(R.id.prevButton, R.id.nextButton, R.id.shuffleButton,
                R.id.repeatButton, StationHarness.RADIO_PLAYER_BUTTONS);
    }
}
