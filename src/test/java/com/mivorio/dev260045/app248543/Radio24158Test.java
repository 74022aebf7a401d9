/*
 * Runs the feature checks for Radio24158, whose player layout uses its own view ids and whose
 * buttons do different jobs from their names. Beyond first open and reloading the saved copy, it
 * checks that a corrupt saved file is rebuilt and saved again. It also checks that refresh adds
 * exactly one progress bar anywhere in the window and that repeat can be switched off. Each test
 * builds its own harness, and broadcast checks look only at intents sent after a recorded index.
 */
package com.mivorio.dev260045.app248543;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Radio24158's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio24158Test {
    /**
     * Only actions that start with this station's playlist-manager prefix are counted as its
     * broadcasts.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio24158.PlaylistManager.broadcast.";

    /**
     * Collects the actions broadcast from index before onward. The caller records that index
     * before building the harness whose broadcasts it wants.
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
     * Counts ProgressBar instances in the tree under view by depth-first recursion, counting the
     * view itself and then every child. A leaf adds 0 or 1. A group holding one bar and one plain
     * view returns 1.
     */
    private static int progressBars(View view) {
        int count = (view instanceof ProgressBar) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += progressBars(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    /**
     * After the first open, the pending playlist is cleared, and a second harness must report
     * PLAYLIST_LOADED without PLAYLIST_EXPANDED. Its rows must still number five.
     */
    @Test
    public void opensWithItsExpandedPlaylistAndLoadsTheSavedCopyNextTime() throws Exception {
        StationHarness radio = new StationHarness("Radio 24158");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Station Jingle", radio.rowTitle(0));
        assertEquals("Archive Hour One", radio.rowTitle(3));
        assertEquals(PlaylistStatus.SAVED, Radio24158_PlaylistManager.getStatus(radio.station));

        // Clearing the pending playlist, not a current one, is what this station needs before the
        // second harness reads the saved file.
        Radio24158_PlaylistManager.setPendingPlaylist(null);
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 24158");
        List<String> sent = broadcastsSince(again, before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    /**
     * A corrupt saved file must lead to PLAYLIST_NOT_LOADED and PLAYLIST_EXPANDED. The status must
     * end as SAVED, so the rebuilt playlist has been written back.
     */
    @Test
    public void anUnreadableSavedCopyIsBuiltAgainFromItsData() throws Exception {
        // Mode 0 is Context.MODE_PRIVATE, which replaces any existing file.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio24158_playlist.json", 0);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();
        StationHarness radio = new StationHarness("Radio 24158");
        List<String> sent = broadcastsSince(radio, 0);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_NOT_LOADED"));
        assertTrue(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals(PlaylistStatus.SAVED, Radio24158_PlaylistManager.getStatus(radio.station));
    }

    /**
     * Progress is found by counting bars in the whole decor view instead of by id. During refresh
     * there must be one more than at rest, and after settle the count returns to the resting
     * number. Any bar the window shows all the time cancels out.
     */
    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 24158");
        // The resting count is taken before the click and serves as the baseline for both later
        // checks.
        int idle = progressBars(radio.station.getWindow().getDecorView());
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.menu_refresh));
        assertEquals(idle + 1, progressBars(radio.station.getWindow().getDecorView()));
        radio.settle();
        assertEquals(idle, progressBars(radio.station.getWindow().getDecorView()));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    /**
     * Row 1 plays Interview, and tvTitle shows it. Play resumes the same track. At the end tvTime
     * reads 0:00.
     */
    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 24158");
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Interview", radio.text(R.id.tvTitle));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.btnStop).getVisibility());

        // its stop button pauses
        radio.click(R.id.btnStop);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.btnPlay).getVisibility());
        radio.click(R.id.btnPlay);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Interview", radio.player.getCurrentItem().getTitle());
        // and its skip button stops
        radio.click(R.id.btnSkip);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        assertEquals("0:00", radio.text(R.id.tvTime));
    }

    /**
     * Here the counter text is compared before the position bound is checked. Both read the same
     * position after two seconds of looper time.
     */
    @Test
    public void theCounterFollowsThePlayer() throws Exception {
        StationHarness radio = new StationHarness("Radio 24158");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Moves the main looper clock by two seconds and runs every task due in that time.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(TimeFormatter.format(radio.player.getPosition()), radio.text(R.id.tvTime));
        assertTrue(radio.player.getPosition() >= 1000);
    }

    /**
     * The menu ids differ from the other stations, but the resulting modes are the same. A last
     * step switches repeat off.
     */
    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24158");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        radio.chooseFromOptionsMenu(R.id.menu_shuffle_enable);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.menu_repeat_all);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.menu_shuffle_disable);
        radio.chooseFromOptionsMenu(R.id.menu_repeat_single);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        // This choice must leave the repeat mode at OFF.
        radio.chooseFromOptionsMenu(R.id.menu_repeat_off);
        assertEquals(RepeatMode.OFF, radio.player.getPlaylist().getRepeatMode());
    }

    /**
     * The stream on row 2 must show a title that joins the stream name and its current show. The
     * shoutcast view must contain pattern_shoutcast_details formatted with 128 and 100.
     */
    @Test
    public void trackInfoShowsWhatTheStreamReports() throws Exception {
        StationHarness radio = new StationHarness("Radio 24158");
        assertTrue(radio.chooseFromContextMenu(2, R.string.context_menu_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.track_title)).getText().toString();
        assertTrue(title, title.startsWith("Live Stream") && title.endsWith("Morning Talk"));
        String report = ((TextView) dialog.findViewById(R.id.shoutcast)).getText().toString();
        assertTrue(report, report.contains(radio.station.getString(R.string.pattern_shoutcast_details, 128, 100)));
    }

    /**
     * Registering an artist tag for the Interview file makes the dialog show The Host under
     * track_artist. Because no album tag is registered, track_album must be GONE.
     */
    @Test
    public void trackInfoShowsTheTagsOfAFile() throws Exception {
        ShadowMediaMetadataRetriever.addMetadata("http://localhost:18089/radio24158/interview.mp3",
                MediaMetadataRetriever.METADATA_KEY_ARTIST, "The Host");
        StationHarness radio = new StationHarness("Radio 24158");
        assertTrue(radio.chooseFromContextMenu(1, R.string.context_menu_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Interview", ((TextView) dialog.findViewById(R.id.track_title)).getText().toString());
        assertEquals("The Host", ((TextView) dialog.findViewById(R.id.track_artist)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.track_album).getVisibility());
    }

    /**
     * Share builds its text from share_text, filled with the title and the address joined by a
     * space. The ringtone, notification and alarm entries must not be offered.
     */
    @Test
    public void sharesATrackAndOffersNoRingtone() throws Exception {
        StationHarness radio = new StationHarness("Radio 24158");
        assertTrue(radio.chooseFromContextMenu(1, R.string.context_menu_share));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(radio.station.getString(R.string.share_text,
                "Interview http://localhost:18089/radio24158/interview.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(radio.chooseFromContextMenu(1, R.string.context_menu_ringtone));
        assertFalse(radio.chooseFromContextMenu(1, R.string.context_menu_notification_sound));
        assertFalse(radio.chooseFromContextMenu(1, R.string.context_menu_alarm));
    }

    /**
     * About must show managed dialog id 0.
     */
    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24158");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    /**
     * Unlike Radio24155, no list of hidden buttons is passed to the shared harness check.
     */
    @Test
    public void itsPlayerButtonsSkipBackAndForthAndSetShuffleAndRepeat() throws Exception {
        // rewind plays the previous track, skip-forward the next
        new StationHarness("Radio 24158").stepsBackAndOnAndSetsTheModes(R.id.btnRewind, R.id.btnSkipForward, R.id.btnShuffle,
                R.id.btnRepeat);
    }
}
