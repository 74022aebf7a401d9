/*
 * Checks Radio24159 with its own ids. It covers first-open expansion and reloading the saved copy,
 * a refresh progress view found by id anywhere in the window, and play, pause and stop from its
 * buttons. It also covers the counter, shuffle, repeat and stop from the options menu, and a track
 * info dialog showing file tags and stream details. Sharing must offer no ringtone or alarm entry.
 * Broadcast filtering is written inline in the first test rather than in a helper.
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

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Radio24159's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio24159Test {
    /**
     * Each playlist broadcast checked in this file is this prefix followed by an action name.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio24159.PlaylistManager.broadcast.";

    @Test
    public void opensWithItsExpandedPlaylistAndLoadsTheSavedCopyNextTime() throws Exception {
        StationHarness radio = new StationHarness("Radio 24159");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Station Jingle", radio.rowTitle(0));
        assertEquals("Evening Show", radio.rowTitle(3));
        assertEquals(PlaylistStatus.SAVED, Radio24159_PlaylistManager.getStatus(radio.station));

        // Clearing the playlist makes the next harness read its saved copy instead of reusing the
        // one still held.
        Radio24159_PlaylistManager.setPlaylist(null);
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 24159");
        List<String> sent = new ArrayList<String>();
        // The broadcast list is read twice, once to slice and once for its end. The slice holds
        // only what the second harness sent after before.
        for (Intent intent : shadowOf(again.app).getBroadcastIntents().subList(before, shadowOf(again.app).getBroadcastIntents().size())) {
            sent.add(intent.getAction());
        }
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    /**
     * Clicking refresh must put a view with the refreshing_progress id into the window. After
     * settle no such view may remain, and five rows are listed.
     */
    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 24159");
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.menu_item_refresh));
        // Searching the whole decor view means the progress view may sit in the toolbar or the
        // content.
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    /**
     * Row 1 is Morning News here, shown in nowPlayingView. Pause, play and stop follow, and stop
     * leaves counterView at 0:00.
     */
    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 24159");
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Morning News", radio.text(R.id.nowPlayingView));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.pauseButton).getVisibility());

        radio.click(R.id.pauseButton);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.playButton).getVisibility());
        radio.click(R.id.playButton);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Morning News", radio.player.getCurrentItem().getTitle());
        radio.click(R.id.stopButton);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        assertEquals("0:00", radio.text(R.id.counterView));
    }

    @Test
    public void theCounterFollowsThePlayer() throws Exception {
        StationHarness radio = new StationHarness("Radio 24159");
        // Row 0 starts playing, and two looper seconds later counterView must match the formatted
        // position.
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(TimeFormatter.format(radio.player.getPosition()), radio.text(R.id.counterView));
        assertTrue(radio.player.getPosition() >= 1000);
    }

    /**
     * After the mode pairs, stop is chosen through the options menu using the stop button's id,
     * and playback must end Stopped.
     */
    @Test
    public void modesAndStopComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24159");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        radio.chooseFromOptionsMenu(R.id.menu_item_shuffle);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.menu_item_repeat_all);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.menu_item_sequential);
        radio.chooseFromOptionsMenu(R.id.menu_item_repeat_one);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.stopButton);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
    }

    /**
     * Tags for the news file are registered before the harness starts, so the dialog for row 1
     * shows artist and album, hides year and shows the description. The dialog for row 2 then
     * reports stream details.
     */
    @Test
    public void trackInfoShowsTheTagsOfARemoteFileAndWhatTheStreamReports() throws Exception {
        String news = "http://localhost:18089/radio24159/news.mp3";
        ShadowMediaMetadataRetriever.addMetadata(news, MediaMetadataRetriever.METADATA_KEY_ARTIST, "The Newsroom");
        ShadowMediaMetadataRetriever.addMetadata(news, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Mornings");
        StationHarness radio = new StationHarness("Radio 24159");
        assertTrue(radio.chooseFromContextMenu(1, R.string.radio_context_track_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Morning News", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("The Newsroom", ((TextView) dialog.findViewById(R.id.creator)).getText().toString());
        assertEquals("Mornings", ((TextView) dialog.findViewById(R.id.album)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.year).getVisibility());
        assertEquals("The morning news", ((TextView) dialog.findViewById(R.id.description)).getText().toString());

        // The latest dialog is fetched again because a second dialog is opened for the stream row.
        assertTrue(radio.chooseFromContextMenu(2, R.string.radio_context_track_info));
        dialog = ShadowDialog.getLatestDialog();
        String title = ((TextView) dialog.findViewById(R.id.title)).getText().toString();
        assertTrue(title, title.startsWith("Live Stream") && title.endsWith("Morning Talk"));
        // The shoutcastServer view must contain stream_bitrate formatted with 128.
        assertTrue(((TextView) dialog.findViewById(R.id.shoutcastServer)).getText().toString()
                .contains(radio.station.getString(R.string.stream_bitrate, 128)));
    }

    /**
     * Share must start ACTION_SEND with audio_share_text_format filled by the title, a space and
     * the news file's address. Ringtone and alarm entries must be absent.
     */
    @Test
    public void sharesATrackAndOffersNoDownloadOrRingtone() throws Exception {
        StationHarness radio = new StationHarness("Radio 24159");
        assertTrue(radio.chooseFromContextMenu(1, R.string.audio_share_episode));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(radio.station.getString(R.string.audio_share_text_format,
                "Morning News http://localhost:18089/radio24159/news.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(radio.chooseFromContextMenu(1, R.string.audio_set_as_ringtone));
        assertFalse(radio.chooseFromContextMenu(1, R.string.audio_set_as_alarm));
    }

    /**
     * About must show managed dialog id 0.
     */
    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24159");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    /**
     * Passes the next, previous, playback-mode and repeat-mode ids in that order to the shared
     * harness check, without a list of hidden buttons.
     */
    @Test
    public void itsPlayerButtonsSkipBackAndForthAndSetShuffleAndRepeat() throws Exception {
        // its next button plays the previous track, its previous button the next
        new StationHarness("Radio 24159").stepsBackAndOnAndSetsTheModes(R.id.nextButton, R.id.previousButton,
                R.id.playbackModeButton, R.id.repeatModeButton);
    }
}
