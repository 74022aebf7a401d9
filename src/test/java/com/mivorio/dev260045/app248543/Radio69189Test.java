/*
 * Drives the Radio 69189 station through StationHarness under Robolectric and checks each job it
 * offers. These are the playlist expanded on first start and loaded from its saved copy later,
 * refresh progress, and playback through its own buttons, where the second button pauses. It also
 * covers the blinking time display, modes chosen from the options menu, and track info for both
 * the live stream and a tagged remote file. Sharing and the contents of the options and context
 * menus are checked too. The playing helper starts playback from a row and settles before any
 * assertion. Playlist outcomes come from broadcast actions matched as PREFIX plus an action name.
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
import android.widget.AdapterView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.android.internal.view.menu.ContextMenuBuilder;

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
 * Radio69189's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio69189Test {
    /**
     * Broadcast actions are compared as this prefix plus a suffix such as PLAYLIST_EXPANDED, so
     * changing the manager's naming breaks the playlist tests.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio69189.PlaylistManager.broadcast.";

    /**
     * Opens the station, clicks the row at position (with the same value as its id) and settles so
     * playback has begun. For example, playing(1) starts the Interview row.
     */
    private static StationHarness playing(int position) throws Exception {
        StationHarness radio = new StationHarness("Radio 69189");
        radio.list().performItemClick(null, position, position);
        radio.settle();
        return radio;
    }

    /**
     * First start expands and saves five rows and leaves the audio cache service set. Once the
     * held playlist is cleared, a second start must load the saved copy without expanding.
     */
    @Test
    public void opensWithItsExpandedPlaylistAndLoadsTheSavedCopyNextTime() throws Exception {
        StationHarness radio = new StationHarness("Radio 69189");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Morning Jingle", radio.rowTitle(0));
        assertEquals("Archive Show One", radio.rowTitle(3));
        assertEquals(PlaylistStatus.SAVED, Radio69189_PlaylistManager.getStatus(radio.station));
        assertNotNull(((Radio69189) radio.station).audioCacheService);

        // Clears the manager's in-memory playlist so the next start has to get it again.
        Radio69189_PlaylistManager.setPlaylist(null);
        // Counted first so sentSince only returns the second start's broadcasts and ignores the
        // first start's expansion.
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 69189");
        List<String> sent = again.sentSince(before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    /**
     * An unreadable saved file must give PLAYLIST_NOT_LOADED and then a fresh expansion into five
     * rows.
     */
    @Test
    public void aSavedCopyThatCantBeReadIsBuiltAgain() throws Exception {
        // Written before any harness exists so the first start reads it; mode 0 is
        // Context.MODE_PRIVATE and replaces any existing file.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio69189_playlist.json", 0);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();

        StationHarness radio = new StationHarness("Radio 69189");
        // Index 0 covers every broadcast of this test, because Robolectric gives each test a fresh
        // application.
        List<String> sent = radio.sentSince(0);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_NOT_LOADED"));
        assertTrue(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 69189");
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.menu_refresh));
        // Looked up before settle, while the refresh is still pending; after settle it must be
        // gone.
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.indeterminate_progress));
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.indeterminate_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    /**
     * Row 1 plays Interview. The play button is hidden while playing and comes back once paused.
     */
    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = playing(1);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Interview", radio.text(R.id.audio_playback_status));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.audio_btn_next).getVisibility());
        assertEquals(View.GONE, radio.station.findViewById(R.id.audio_btn_play).getVisibility());

        // its second button pauses
        radio.click(R.id.audio_btn_next);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.audio_btn_play).getVisibility());
        radio.click(R.id.audio_btn_play);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Interview", radio.player.getCurrentItem().getTitle());
        radio.click(R.id.audio_btn_stop);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        // Stopping resets the time to 0:00 and empties the status text.
        assertEquals("0:00", radio.text(R.id.audio_playback_time));
        assertEquals("", radio.text(R.id.audio_playback_status));
    }

    @Test
    public void theOptionsMenuStopsToo() throws Exception {
        // Options menu item shares the stop button's id.
        StationHarness radio = playing(0);
        assertTrue(radio.chooseFromOptionsMenu(R.id.audio_btn_stop));
        assertEquals(PlaybackState.Stopped, radio.player.getState());
    }

    @Test
    public void theTimeFollowsThePlayerAndBlinksWhilePaused() throws Exception {
        // Two seconds of simulated time must give at least 1000 ms of position, and the time text
        // must match the formatter's output for that same position.
        StationHarness radio = playing(1);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        int position = radio.player.getPosition();
        assertTrue(position >= 1000);
        assertEquals(TimeFormatter.format(position), radio.text(R.id.audio_playback_time));

        // Pauses, then samples visibility twice 500 ms apart; the two values have to differ,
        // whichever comes first.
        radio.click(R.id.audio_btn_next);
        View time = radio.station.findViewById(R.id.audio_playback_time);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        int first = time.getVisibility();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(first != time.getVisibility());
    }

    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = playing(0);
        // Return values are not checked; only the playlist's resulting modes are.
        radio.chooseFromOptionsMenu(R.id.menu_shuffle);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.menu_repeat_all_tracks);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        // Both are chosen before asserting, showing sequential order and repeat-one are kept
        // together.
        radio.chooseFromOptionsMenu(R.id.menu_sequential);
        radio.chooseFromOptionsMenu(R.id.menu_repeat_one_track);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.menu_repeat_off);
        assertEquals(RepeatMode.OFF, radio.player.getPlaylist().getRepeatMode());
    }

    @Test
    public void trackInfoShowsWhatTheStreamReports() throws Exception {
        StationHarness radio = new StationHarness("Radio 69189");
        // Row 2 is Live Stream. Its title field ends with the reported title Morning Talk.
        assertTrue(radio.chooseFromContextMenu(2, R.string.action_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.track_info_value_title)).getText().toString();
        assertTrue(title, title.startsWith("Live Stream") && title.endsWith("Morning Talk"));
        String details = ((TextView) dialog.findViewById(R.id.track_info_value_shoutcast_title)).getText().toString();
        // The details must begin with the up status and contain peak listeners 9 and max listeners
        // 100, each formatted through the app's string resources.
        assertTrue(details, details.startsWith(radio.station.getString(R.string.stream_status_up))
                && details.contains(radio.station.getString(R.string.stream_peak_listeners, 9))
                && details.contains(radio.station.getString(R.string.stream_max_listeners, 100)));
        // The listeners string takes two numbers, 3 and 5.
        assertTrue(details, details.contains(radio.station.getString(R.string.stream_listeners, 3, 5)));
        assertEquals(View.GONE, dialog.findViewById(R.id.track_info_value_artist).getVisibility());
        assertEquals("The station live", ((TextView) dialog.findViewById(R.id.track_info_value_description)).getText().toString());
    }

    /**
     * For a plain remote file the dialog shows tags read from the file and hides the stream
     * details row.
     */
    @Test
    public void trackInfoShowsTheTagsOfARemoteTrack() throws Exception {
        String interview = "http://localhost:18089/radio69189/interview.mp3";
        // Registers tags on Robolectric's shadow retriever for exactly this URL. They must be in
        // place before the dialog reads the track, and only a retriever set to that source gets
        // them.
        ShadowMediaMetadataRetriever.addMetadata(interview, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Newsroom");
        ShadowMediaMetadataRetriever.addMetadata(interview, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Interviews");
        StationHarness radio = new StationHarness("Radio 69189");
        assertTrue(radio.chooseFromContextMenu(1, R.string.action_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Interview", ((TextView) dialog.findViewById(R.id.track_info_value_title)).getText().toString());
        assertEquals("Newsroom", ((TextView) dialog.findViewById(R.id.track_info_value_artist)).getText().toString());
        assertEquals("Interviews", ((TextView) dialog.findViewById(R.id.track_info_value_album)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.track_info_value_shoutcast_title).getVisibility());
    }

    /**
     * Sharing row 1 starts an ACTION_SEND activity whose text is the share template filled with
     * the title, a space and the URL. The options menu has refresh but no share.
     */
    @Test
    public void sharesATrackFromItsContextMenuOnlyAndOffersNoRingtoneOrDownload() throws Exception {
        StationHarness radio = new StationHarness("Radio 69189");
        assertTrue(radio.chooseFromContextMenu(1, R.string.menu_item_share));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(radio.station.getString(R.string.msg_share_text_template,
                "Interview http://localhost:18089/radio69189/interview.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));

        // Fills a fresh menu straight from onCreateOptionsMenu to inspect which items it adds.
        MenuBuilder options = new MenuBuilder(radio.station);
        ((Radio69189) radio.station).onCreateOptionsMenu(options);
        assertNull(options.findItem(R.id.menu_share));
        assertNotNull(options.findItem(R.id.menu_refresh));

        // the row's menu holds track info and share alone
        ContextMenuBuilder menu = new ContextMenuBuilder(radio.station);
        // Menu info is built by hand for row position 1 with id 1 and no target view, as a long
        // press on that row would supply.
        radio.station.onCreateContextMenu(menu, radio.list(), new AdapterView.AdapterContextMenuInfo(null, 1, 1));
        assertEquals(2, menu.size());
    }

    @Test
    public void downloadAllIsNotYetImplemented() throws Exception {
        StationHarness radio = new StationHarness("Radio 69189");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_download_all));
        assertEquals(radio.station.getString(R.string.msg_not_yet_implemented), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The about item must show the dialog with id 0.
     */
    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 69189");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    /**
     * The four button ids are passed in the order the helper expects: back, on, shuffle toggle,
     * repeat.
     */
    @Test
    public void itsPlayerButtonsSkipOnAndBackAndSetShuffleAndRepeat() throws Exception {
        // audio_btn_rewind goes on a track, orderby toggles shuffle
        new StationHarness("Radio 69189").stepsBackAndOnAndSetsTheModes(R.id.audio_btn_prev, R.id.audio_btn_rewind,
                R.id.audio_btn_orderby, R.id.audio_btn_repeat);
    }
}
