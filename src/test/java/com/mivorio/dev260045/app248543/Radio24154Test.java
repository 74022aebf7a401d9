/*
 * Opens the Radio24154 station through StationHarness and drives it as a user would, through list
 * taps, player buttons, options and context menus, and the refresh action. Assertions read the
 * playlist manager's broadcasts, the list adapter, the player's state, and the dialogs, toasts and
 * started activities that Robolectric records. Track URIs point at the local test server on port
 * 18089, whose paths ending in "live" answer with icy headers. The application's broadcast record
 * keeps growing across harnesses within one test. A test that opens the station twice therefore
 * counts the broadcasts first and only inspects those sent after.
 */
package com.mivorio.dev260045.app248543;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/**
 * Radio24154's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio24154Test {
    /**
     * Full action prefix of Radio24154's playlist-manager broadcasts; the tests append the event
     * name.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio24154.PlaylistManager.broadcast.";

    /**
     * Returns the actions of the broadcasts sent after the first `before` ones. For example, with
     * before 7 and 10 sent, it returns the last three. subList throws if before is larger than the
     * count.
     */
    private static List<String> broadcastsSince(StationHarness radio, int before) {
        List<String> sent = new ArrayList<String>();
        List<Intent> all = shadowOf(radio.app).getBroadcastIntents();
        for (Intent intent : all.subList(before, all.size())) {
            sent.add(intent.getAction());
        }
        return sent;
    }

    @Test
    public void opensWithItsExpandedPlaylistAndLoadsTheSavedCopyNextTime() throws Exception {
        StationHarness radio = new StationHarness("Radio 24154");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Station Jingle", radio.rowTitle(0));
        assertEquals("Evening Show", radio.rowTitle(3));
        // SAVED after the first open shows the expanded playlist was written out, which the second
        // open depends on.
        assertEquals(PlaylistStatus.SAVED, Radio24154_PlaylistManager.getStatus(radio.station));

        // Clearing the static playlist forces the second open to read the saved file instead of
        // reusing the one in memory.
        Radio24154_PlaylistManager.setPlaylist(null);
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 24154");
        List<String> sent = broadcastsSince(again, before);
        // The second open loaded the saved copy and did not expand the playlist again.
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    @Test
    public void aStaleSavedCopyIsExpandedAgain() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Writes a playlist under the station's own list name to the file it reads on opening.
        new PlaylistStore(new PlaylistBuilder(app).setName("Radio24154/radio_playlist_248543_260045_24154").build())
                .write(app, "Radio24154_playlist.json");
        FileInputStream in = app.openFileInput("Radio24154_playlist.json");
        JSONObject saved = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        in.close();
        // Backdating savedAt by two maximum ages makes the copy stale. For example, with a maximum
        // age of M, the age on opening is about 2M, which is more than M.
        saved.put("savedAt", System.currentTimeMillis() - 2 * Radio24154.MAX_AGE_MILLISECS);
        FileOutputStream out = app.openFileOutput("Radio24154_playlist.json", Context.MODE_PRIVATE);
        out.write(saved.toString().getBytes("UTF-8"));
        out.close();

        StationHarness radio = new StationHarness("Radio 24154");
        List<String> sent = broadcastsSince(radio, 0);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_NOT_LOADED"));
        assertTrue(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 24154");
        // The progress view appears as soon as refresh is chosen. It is gone once settle has let
        // the expansion finish.
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.action_refresh));
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 24154");
        // Position 1 is the second row, "News Report".
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("News Report", radio.text(R.id.status_view));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.PauseButton).getVisibility());
        assertEquals(View.GONE, radio.station.findViewById(R.id.PlayButton).getVisibility());

        radio.click(R.id.PauseButton);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.PlayButton).getVisibility());
        radio.click(R.id.PlayButton);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("News Report", radio.player.getCurrentItem().getTitle());
        // its third button stops
        radio.click(R.id.NextButton);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        // After a stop, the view with id player_item_title holds the time counter, reset to
        // "0:00".
        assertEquals("0:00", radio.text(R.id.player_item_title));
    }

    @Test
    public void theCounterFollowsThePlayer() throws Exception {
        StationHarness radio = new StationHarness("Radio 24154");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Advancing the main looper clock by two seconds must move the position to at least 1000
        // ms and keep the counter text in step with it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(TimeFormatter.format(radio.player.getPosition()), radio.text(R.id.player_item_title));
        assertTrue(radio.player.getPosition() >= 1000);
    }

    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24154");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        radio.chooseFromOptionsMenu(R.id.ShuffleMenuButton);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.RepeatAllTracksButton);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        // Each menu choice sets one mode only: choosing sequential leaves the repeat mode as it
        // was, and the repeat choice after it sets that one.
        radio.chooseFromOptionsMenu(R.id.SequentialButton);
        radio.chooseFromOptionsMenu(R.id.RepeatOneTrackButton);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.RepeatOffButton);
        assertEquals(RepeatMode.OFF, radio.player.getPlaylist().getRepeatMode());
    }

    @Test
    public void trackInfoShowsWhatTheStreamReports() throws Exception {
        StationHarness radio = new StationHarness("Radio 24154");
        // Row 2 is the live stream. Its bitrate of 128 comes from the icy-br header the local
        // server sends for paths ending in "live".
        assertTrue(radio.chooseFromContextMenu(2, R.string.track_info_label));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.track_info_title_text)).getText().toString();
        assertTrue(title, title.startsWith("Live Stream") && title.endsWith("Morning Talk"));
        assertTrue(((TextView) dialog.findViewById(R.id.track_info_shoutcast_text)).getText().toString()
                .contains(radio.station.getString(R.string.stream_bitrate, 128)));
        assertEquals("http://localhost:18089/radio24154/live",
                ((TextView) dialog.findViewById(R.id.track_info_description_text)).getText().toString());
    }

    @Test
    public void trackInfoShowsTheTagsOfARemoteFile() throws Exception {
        String track = "http://localhost:18089/radio24154/report.mp3";
        // Registering tags for the URI before the station opens makes the retriever used by the
        // info dialog report them.
        ShadowMediaMetadataRetriever.addMetadata(track, MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, "Newsroom");
        ShadowMediaMetadataRetriever.addMetadata(track, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Daily News");
        StationHarness radio = new StationHarness("Radio 24154");
        assertTrue(radio.chooseFromContextMenu(1, R.string.track_info_label));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("News Report", ((TextView) dialog.findViewById(R.id.track_info_title_text)).getText().toString());
        assertEquals("Newsroom", ((TextView) dialog.findViewById(R.id.track_info_artist_text)).getText().toString());
        assertEquals("Daily News", ((TextView) dialog.findViewById(R.id.track_info_album_title_text)).getText().toString());
    }

    @Test
    public void sharesATrackAndOffersNoDownloadOrRingtone() throws Exception {
        StationHarness radio = new StationHarness("Radio 24154");
        assertTrue(radio.chooseFromContextMenu(1, R.string.share_sound_label));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(radio.station.getString(R.string.share_label_with_title,
                "News Report http://localhost:18089/radio24154/report.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));
        // The tests read false from chooseFromContextMenu as the label not being offered for the
        // row.
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_ringtone_label));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_notification_sound_label));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_alarm_sound_label));
        // no share item in the action bar either
        MenuBuilder menu = new MenuBuilder(radio.station);
        ((Radio24154) radio.station).onCreateOptionsMenu(menu);
        // A fresh MenuBuilder is filled by onCreateOptionsMenu directly, so its items can be
        // inspected without the action bar.
        assertNull(menu.findItem(R.id.action_share));
        assertNotNull(menu.findItem(R.id.action_refresh));
    }

    @Test
    public void playlistInfoIsAToast() throws Exception {
        StationHarness radio = new StationHarness("Radio 24154");
        assertTrue(radio.chooseFromOptionsMenu(R.id.PlaylistInfoButton));
        // With no playlist info, the choice shows a toast of no_playlist_info instead of a dialog.
        assertEquals(radio.station.getString(R.string.no_playlist_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24154");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        // The about choice shows dialog id 0 through the activity's numbered-dialog mechanism,
        // which the shadow records.
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    @Test
    public void itsPlayerButtonsSkipOnAndBackAndSetShuffleAndRepeat() throws Exception {
        // RewindButton goes back a track and StopButton on to the next
        // the buttons of the other stations that set the same layout stay hidden
        new StationHarness("Radio 24154").stepsBackAndOnAndSetsTheModes(R.id.RewindButton, R.id.StopButton,
                R.id.ShuffleButton, R.id.RepeatButton, StationHarness.RADIO_PLAYER_BUTTONS);
    }
}
