/*
 * Runs the Radio24174 station's features through StationHarness under Robolectric, one fresh
 * harness per test, and checks each by its visible effect or by the broadcasts the app recorded.
 * The playlist tests compare actions made from PREFIX, with broadcastsSince limiting a check to
 * one start's broadcasts. Playback tests click a list row, then call settle, then assert. Timing
 * checks advance the main looper's clock by fixed steps. The menu check builds its menu with the
 * framework's MenuBuilder and the panel callback rather than onCreateOptionsMenu. File metadata
 * comes from ShadowMediaMetadataRetriever entries registered before the harness starts.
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
 * Radio24174's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio24174Test {
    /**
     * Action prefix for this station's playlist broadcasts; each check appends a suffix and
     * compares the whole string.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio24174.PlaylistManager.broadcast.";

    /**
     * Collects the actions of broadcasts recorded after index before. With 4 recorded earlier and
     * 9 now, it returns those at indexes 4 to 8. A before larger than the list size makes subList
     * throw.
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
        StationHarness radio = new StationHarness("Radio 24174");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Morning Jingle", radio.rowTitle(0));
        assertEquals("Archive Hour One", radio.rowTitle(3));
        // SAVED after the first start means a copy exists for the second start to read.
        assertEquals(PlaylistStatus.SAVED, Radio24174_PlaylistManager.getStatus(radio.station));

        // After this null, the second start can only show five rows by loading the saved copy. The
        // checks below require PLAYLIST_LOADED and no PLAYLIST_EXPANDED among its broadcasts.
        Radio24174_PlaylistManager.setPlaylist(null);
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 24174");
        List<String> sent = broadcastsSince(again, before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    @Test
    public void anUnreadableSavedCopyIsBuiltAgainFromItsData() throws Exception {
        // Mode 0 is Context.MODE_PRIVATE. Unreadable text is placed where the station looks for
        // its saved copy, before it starts.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio24174_playlist.json", 0);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();
        StationHarness radio = new StationHarness("Radio 24174");
        // Starting from index 0 covers every broadcast recorded in this test. Both the failed load
        // and a fresh expansion must appear, and the list must end with five rows.
        List<String> sent = broadcastsSince(radio, 0);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_NOT_LOADED"));
        assertTrue(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 24174");
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.menu_audio_refresh));
        // The indeterminate progress view is looked up from the decor view, because it is not part
        // of the activity's content layout. It must be present right after refresh and gone after
        // settle.
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.indeterminate_progress));
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.indeterminate_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 24174");
        // Clicking row 1 must start that row's track. The status label then shows its title, and
        // the play button stays visible while playing.
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Interview", radio.text(R.id.textAudioActivityStatus));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.nav_play_button).getVisibility());

        // its play button pauses, its previous button plays on and its pause button stops
        radio.click(R.id.nav_play_button);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.nav_previous_button).getVisibility());
        radio.click(R.id.nav_previous_button);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Interview", radio.player.getCurrentItem().getTitle());
        radio.click(R.id.nav_pause_button);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        // After a stop, the position label must read zero.
        assertEquals("0:00", radio.text(R.id.textAudioActivityPosition));

        // the options menu stops too
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        radio.chooseFromOptionsMenu(R.id.nav_pause_button);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
    }

    @Test
    public void thePositionFollowsThePlayerAndBlinksWhilePaused() throws Exception {
        StationHarness radio = new StationHarness("Radio 24174");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Advances the main looper by two seconds. A position of at least 1000 ms allows for a
        // late start, and the label must equal TimeFormatter's output for that same position.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(TimeFormatter.format(radio.player.getPosition()), radio.text(R.id.textAudioActivityPosition));
        assertTrue(radio.player.getPosition() >= 1000);

        // This click pauses. Visibility is sampled after two steps of 500 ms, and the test needs
        // the two samples to differ, so changing the blink timing can break it.
        radio.click(R.id.nav_play_button);
        View position = radio.station.findViewById(R.id.textAudioActivityPosition);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        int first = position.getVisibility();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(first != position.getVisibility());
    }

    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24174");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Modes are changed one at a time, so each assertion shows that a menu item sets only its
        // own mode. menu_audio_repeat_et turns repeat off.
        radio.chooseFromOptionsMenu(R.id.menu_audio_shuffle);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.menu_audio_repeat_all_tracks);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.menu_audio_ordered);
        radio.chooseFromOptionsMenu(R.id.menu_audio_repeat_one_track);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.menu_audio_repeat_et);
        assertEquals(RepeatMode.OFF, radio.player.getPlaylist().getRepeatMode());
    }

    @Test
    public void trackInfoShowsWhatTheStreamReports() throws Exception {
        StationHarness radio = new StationHarness("Radio 24174");
        // Row 2 is the stream. Its title must begin with the stream name and end with the current
        // show. The report must contain the next-log line for 5 and 9 and end with the listener
        // count of 128.
        assertTrue(radio.chooseFromContextMenu(2, R.string.track_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.textTrackInfoTitle)).getText().toString();
        assertTrue(title, title.startsWith("Live Stream") && title.endsWith("Morning Talk"));
        String report = ((TextView) dialog.findViewById(R.id.textViewTrackInfoShoutcast)).getText().toString();
        assertTrue(report, report.contains(radio.station.getString(R.string.info_next_log, 5, 9)));
        assertTrue(report, report.endsWith(radio.station.getString(R.string.info_listeners_this_session, 128)));
    }

    @Test
    public void trackInfoShowsTheTagsOfAFile() throws Exception {
        // The artist tag is registered for the row's file before the station starts, so the
        // retriever can report it when the dialog opens. No album is registered, so the album view
        // must be hidden.
        ShadowMediaMetadataRetriever.addMetadata("http://localhost:18089/radio24174/interview.mp3",
                MediaMetadataRetriever.METADATA_KEY_ARTIST, "The Host");
        StationHarness radio = new StationHarness("Radio 24174");
        assertTrue(radio.chooseFromContextMenu(1, R.string.track_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Interview", ((TextView) dialog.findViewById(R.id.textTrackInfoTitle)).getText().toString());
        assertEquals("The Host", ((TextView) dialog.findViewById(R.id.textViewTrackInfoArtist)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.textViewTrackInfoAlbum).getVisibility());
    }

    @Test
    public void sharesATrackAndOffersNoRingtoneNorShareItem() throws Exception {
        StationHarness radio = new StationHarness("Radio 24174");
        // The shared text must be share_body filled with the row's title and location, separated
        // by a space.
        assertTrue(radio.chooseFromContextMenu(1, R.string.share_track_info));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(radio.station.getString(R.string.share_body,
                "Interview http://localhost:18089/radio24174/interview.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));
        // False here means the sound-setting items are not offered for the row.
        assertFalse(radio.chooseFromContextMenu(1, R.string.use_as_phone_ringtone));
        assertFalse(radio.chooseFromContextMenu(1, R.string.use_as_notification_sound));
        assertFalse(radio.chooseFromContextMenu(1, R.string.use_as_alarm_sound));
        // the action bar's share item is taken out of the menu
        MenuBuilder menu = new MenuBuilder(radio.station);
        // Builds the options panel through onCreatePanelMenu on a fresh menu. The share item must
        // be absent while refresh stays, which shows that removal touches only that item.
        radio.station.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertNull(menu.findItem(R.id.menu_audio_share));
        assertNotNull(menu.findItem(R.id.menu_audio_refresh));
    }

    @Test
    public void savingThePlaylistIsNotAvailable() throws Exception {
        StationHarness radio = new StationHarness("Radio 24174");
        // The item is handled (true), but it only shows a toast saying saving is unavailable.
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_audio_save_playlist));
        assertEquals(radio.station.getString(R.string.save_playlist_not_available_at_the_moment), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24174");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        // The about item shows the managed dialog with id 0.
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    @Test
    public void itsScreenSkipsBackAndOnAndSetsTheModes() throws Exception {
        // Passes the stop and next buttons as the back and on controls, and the shuffle and repeat
        // buttons, to the harness's shared screen check.
        new StationHarness("Radio 24174").stepsBackAndOnAndSetsTheModes(R.id.nav_stop_button, R.id.nav_next_button,
                R.id.ShuffleButton, R.id.RepeatButton);
    }
}
