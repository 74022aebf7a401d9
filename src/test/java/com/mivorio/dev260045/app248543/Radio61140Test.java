/*
 * Drives the Radio 61140 station under Robolectric through StationHarness and checks each job it
 * offers. The jobs are expanding, saving and reloading its playlist, rebuilding an unreadable
 * saved copy, refresh progress, playback with a blinking counter, modes from the options menu,
 * track info, sharing, playlist info and the about dialog. Each test builds its own harness by
 * station name, and tests that need a running player start it through the playing helper.
 * Broadcast checks compare action names under PREFIX, counting only intents sent after a recorded
 * index. Timed behaviour is driven by idling the main looper for fixed spans, never by waiting.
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
 * Radio61140's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio61140Test {
    /**
     * Every broadcast action checked here is this prefix followed by an event name, for example
     * PREFIX + "PLAYLIST_LOADED", so the manager's action names and this string have to agree.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio61140.PlaylistManager.broadcast.";

    /**
     * Builds the station and starts the row at position, passing position as both the list
     * position and the row id with no row view. Settle runs before returning, so callers can
     * assert the Playing state straight away, as the first playback test does with row 1.
     */
    private static StationHarness playing(int position) throws Exception {
        StationHarness radio = new StationHarness("Radio 61140");
        radio.list().performItemClick(null, position, position);
        radio.settle();
        return radio;
    }

    @Test
    public void opensWithItsExpandedPlaylistAndLoadsTheSavedCopyNextTime() throws Exception {
        // The first harness must end construction with five rows, Morning Jingle first and Show
        // Two last. By then the playlist must already be saved and the audio cache service field
        // set.
        StationHarness radio = new StationHarness("Radio 61140");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Morning Jingle", radio.rowTitle(0));
        assertEquals("Show Two", radio.rowTitle(4));
        assertEquals(PlaylistStatus.SAVED, Radio61140_PlaylistManager.getStatus(radio.station));
        assertNotNull(((Radio61140) radio.station).audioCacheService);

        // Nulling the manager's playlist makes the next harness obtain it anew. The broadcast
        // count is taken first so only the second harness's intents are examined: it must report
        // LOADED from the saved copy, must not expand again, and must still show five rows.
        Radio61140_PlaylistManager.setPlaylist(null);
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 61140");
        List<String> sent = again.sentSince(before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    @Test
    public void aSavedCopyThatCantBeReadIsBuiltAgain() throws Exception {
        // Puts text that is not a playlist into the saved copy before any station starts. Mode 0
        // is Context.MODE_PRIVATE, so the write replaces the file rather than appending to it.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio61140_playlist.json", 0);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();

        StationHarness radio = new StationHarness("Radio 61140");
        // Index 0 takes in every broadcast of this test. Both the failed load and a fresh
        // expansion must appear, and the list still ends with five rows.
        List<String> sent = radio.sentSince(0);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_NOT_LOADED"));
        assertTrue(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 61140");
        // The progress view is searched for in the whole decor view. It must be there right after
        // the refresh item is clicked and gone after settle, by which time the list is back to
        // five rows.
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.action_refresh));
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void playsPausesWithABlinkingCounterResumesAndStops() throws Exception {
        StationHarness radio = playing(1);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        // Row 1 is Evening Report. Its title goes to status_view, while player_item_title holds
        // the counter, as the stop checks below show.
        assertEquals("Evening Report", radio.text(R.id.status_view));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.PauseButton).getVisibility());

        radio.click(R.id.PauseButton);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.PlayButton).getVisibility());
        // Half a second of paused time is enough for the blinking counter to be hidden, so the
        // first blink falls within that span.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, radio.station.findViewById(R.id.player_item_title).getVisibility());
        // Resuming must carry on with the same track, not restart the playlist, and the counter
        // must be visible again.
        radio.click(R.id.PlayButton);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Evening Report", radio.player.getCurrentItem().getTitle());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.player_item_title).getVisibility());

        // its stop button is the template's NextButton
        radio.click(R.id.NextButton);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        // Stopping resets the counter text to 0:00 and empties the title line.
        assertEquals("0:00", radio.text(R.id.player_item_title));
        assertEquals("", radio.text(R.id.status_view));
    }

    @Test
    public void theCounterFollowsThePlayer() throws Exception {
        StationHarness radio = playing(0);
        // Two seconds on the main looper move the player on. The check asks for at least 1000 ms
        // rather than an exact value, and the counter must show that same position as formatted by
        // TimeFormatter.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(radio.player.getPosition() >= 1000);
        assertEquals(TimeFormatter.format(radio.player.getPosition()), radio.text(R.id.player_item_title));
    }

    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = playing(0);
        // Each item changes the running player's playlist. Choosing Sequential and then Repeat One
        // before asserting shows that a repeat choice leaves the playlist mode as it was, and
        // Repeat Off is checked last.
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
    public void trackInfoOfTheStreamShowsWhatItReports() throws Exception {
        StationHarness radio = new StationHarness("Radio 61140");
        // Row 2 is the live stream. Its title is compared only at its ends: Live Stream at the
        // start, Morning Talk at the end. The report must begin with the stream-up text and end
        // with the bitrate text formatted for 128.
        assertTrue(radio.chooseFromContextMenu(2, R.string.track_info_label));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.track_info_title_text)).getText().toString();
        assertTrue(title, title.startsWith("Live Stream") && title.endsWith("Morning Talk"));
        String report = ((TextView) dialog.findViewById(R.id.track_info_shoutcast_text)).getText().toString();
        assertTrue(report, report.startsWith(radio.station.getString(R.string.stream_status_up))
                && report.endsWith(radio.station.getString(R.string.stream_bitrate, 128)));
        // The artist line is hidden outright for the stream, not left blank.
        assertEquals(View.GONE, dialog.findViewById(R.id.track_info_artist_text).getVisibility());
    }

    @Test
    public void trackInfoShowsTheTagsOfAFile() throws Exception {
        // The shadow retriever is given an artist for row 1's file URL before the station starts,
        // so the dialog shows The Band. No album is registered, so the album line must be GONE.
        ShadowMediaMetadataRetriever.addMetadata("http://localhost:18089/radio61140/report.mp3",
                MediaMetadataRetriever.METADATA_KEY_ARTIST, "The Band");
        StationHarness radio = new StationHarness("Radio 61140");
        assertTrue(radio.chooseFromContextMenu(1, R.string.track_info_label));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Evening Report", ((TextView) dialog.findViewById(R.id.track_info_title_text)).getText().toString());
        assertEquals("The Band", ((TextView) dialog.findViewById(R.id.track_info_artist_text)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.track_info_album_title_text).getVisibility());
        assertEquals("The evening report",
                ((TextView) dialog.findViewById(R.id.track_info_description_text)).getText().toString());
    }

    @Test
    public void sharesATrackAndOffersNoRingtone() throws Exception {
        StationHarness radio = new StationHarness("Radio 61140");
        // The share item starts an ACTION_SEND activity. Its text is share_label_with_title filled
        // with the title, a space and the URL.
        assertTrue(radio.chooseFromContextMenu(1, R.string.share_sound_label));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(radio.station.getString(R.string.share_label_with_title,
                "Evening Report http://localhost:18089/radio61140/report.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));
        // None of the three sound items can be chosen for this station, so each choice returns
        // false.
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_ringtone_label));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_notification_sound_label));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_alarm_sound_label));
    }

    @Test
    public void playlistInfoSaysThereIsNone() throws Exception {
        StationHarness radio = new StationHarness("Radio 61140");
        assertTrue(radio.chooseFromOptionsMenu(R.id.PlaylistInfoButton));
        // This station has no playlist info, so the item answers with the no_playlist_info text as
        // a toast.
        assertEquals(radio.station.getString(R.string.no_playlist_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 61140");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        // The about item shows the activity's managed dialog with id 0.
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    @Test
    public void itsPlayerButtonsSkipOnAndBackAndSetShuffleAndRepeat() throws Exception {
        // RewindButton goes back a track and StopButton on to the next
        // the buttons of the other stations that set the same layout stay hidden
        new StationHarness("Radio 61140").stepsBackAndOnAndSetsTheModes(R.id.RewindButton, R.id.StopButton,
                R.id.ShuffleButton, R.id.RepeatButton, StationHarness.RADIO_PLAYER_BUTTONS);
    }
}
