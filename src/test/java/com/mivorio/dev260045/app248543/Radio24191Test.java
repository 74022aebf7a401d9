/*
 * Drives the Radio 24191 station screen under Robolectric through a fresh StationHarness in each
 * test, then checks the playlist lifecycle, the refresh progress view, playback buttons, the
 * elapsed counter, playlist and repeat modes, track info, sharing and the about dialog. The
 * playlist lifecycle is observed only through the application's recorded broadcasts, whose actions
 * all begin with PREFIX, so the tests compare action names instead of reading the manager's
 * fields. After a row click, every test calls settle before asserting on the player. The
 * saved-copy tests depend on the file the manager writes in the app's private files directory and
 * on clearing the playlist the manager holds between two harnesses.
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
import org.robolectric.shadows.ShadowToast;

/**
 * Radio24191's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio24191Test {
    /**
     * Each lifecycle action checked here is PREFIX followed by a suffix such as PLAYLIST_LOADED,
     * so a change to how the manager names its actions breaks these comparisons directly.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio24191.PlaylistManager.broadcast.";

    /**
     * Returns the actions of the broadcasts recorded after the first before entries, in send
     * order. With 7 recorded and before set to 4, it returns the actions of entries 4, 5 and 6.
     * subList throws if before is larger than the current count.
     */
    private static List<String> broadcastsSince(StationHarness radio, int before) {
        List<String> sent = new ArrayList<String>();
        // The shadow application keeps every broadcast sent so far in the test, so the list only
        // grows and a size read earlier marks a point in it.
        List<Intent> all = shadowOf(radio.app).getBroadcastIntents();
        for (Intent intent : all.subList(before, all.size())) {
            sent.add(intent.getAction());
        }
        return sent;
    }

    @Test
    public void opensWithItsExpandedPlaylistAndLoadsTheSavedCopyNextTime() throws Exception {
        StationHarness radio = new StationHarness("Radio 24191");
        // The expanded playlist has five rows, with titles checked at indexes 0 and 3, and the
        // SAVED status is what allows the second harness to load a copy instead of expanding.
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Good Morning", radio.rowTitle(0));
        assertEquals("Morning Show", radio.rowTitle(3));
        assertEquals(PlaylistStatus.SAVED, Radio24191_PlaylistManager.getStatus(radio.station));

        // store(null) drops the playlist the manager holds, so the second harness has to get its
        // playlist from the saved copy. The assertions below tell this apart by LOADED being
        // present and EXPANDED absent.
        Radio24191_PlaylistManager.store(null);
        // The count is taken before the second harness is built, so broadcastsSince sees only that
        // harness's broadcasts and not the EXPANDED sent by the first one.
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 24191");
        List<String> sent = broadcastsSince(again, before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    @Test
    public void anUnreadableSavedCopyIsBuiltAgainFromItsData() throws Exception {
        // Writing text that is not a playlist under the name the manager saves to leaves an
        // unreadable saved copy in place before any harness starts.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio24191_playlist.json", Context.MODE_PRIVATE);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();

        StationHarness radio = new StationHarness("Radio 24191");
        // Starting from 0 takes every broadcast in the test, because only this harness ran.
        // NOT_LOADED followed by EXPANDED shows that the failed read fell back to expanding the
        // data, and the SAVED status shows the rebuilt playlist was stored again.
        List<String> sent = broadcastsSince(radio, 0);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_NOT_LOADED"));
        assertTrue(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals(PlaylistStatus.SAVED, Radio24191_PlaylistManager.getStatus(radio.station));
    }

    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 24191");
        // clickMenuItem returns true when the refresh item is handled. The progress view is looked
        // up from the decor view, which covers the whole window tree and not only the content
        // layout.
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.menu_refresh));
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.actionbar_progress));
        // The progress view exists before settle and is gone after it, so settle is what lets the
        // refresh complete. The five rows are back when it does.
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.actionbar_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 24191");
        // A null view with position 1 and id 1 picks the second row, and that row's title then
        // appears in playlist_status.
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("News Hour", radio.text(R.id.playlist_status));
        // The play button is GONE while playing, and the pause below makes it VISIBLE again.
        assertEquals(View.GONE, radio.station.findViewById(R.id.play).getVisibility());

        // its buttons: play starts, stop pauses, next stops
        radio.click(R.id.stop);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.play).getVisibility());
        radio.click(R.id.play);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("News Hour", radio.player.getCurrentItem().getTitle());
        radio.click(R.id.next);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        // After next stops playback, the counter shown in the title view is reset to 0:00.
        assertEquals("0:00", radio.text(R.id.title));
    }

    @Test
    public void theOptionsMenuStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 24191");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // chooseFromOptionsMenu returns true when the item was handled. Choosing R.id.next as an
        // options item stops playback, just as the button does.
        assertTrue(radio.chooseFromOptionsMenu(R.id.next));
        assertEquals(PlaybackState.Stopped, radio.player.getState());
    }

    @Test
    public void theCounterFollowsThePlayer() throws Exception {
        StationHarness radio = new StationHarness("Radio 24191");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // This advances the main looper's clock by two seconds and runs whatever falls due. The
        // counter view must then match TimeFormatter's text for the player's position, which must
        // be at least 1000 ms.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(TimeFormatter.format(radio.player.getPosition()), radio.text(R.id.title));
        assertTrue(radio.player.getPosition() >= 1000);
    }

    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24191");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Shuffle and repeat-all are each checked right away. Sequential and repeat-one are chosen
        // back to back and checked together, which shows that setting one kind of mode leaves the
        // other as it was set.
        radio.chooseFromOptionsMenu(R.id.menu_shuffle_mode);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.menu_repeat_all_tracks);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.menu_sequential_mode);
        radio.chooseFromOptionsMenu(R.id.menu_repeat_one_track);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.menu_repeat_off);
        assertEquals(RepeatMode.OFF, radio.player.getPlaylist().getRepeatMode());
    }

    @Test
    public void thumbnailsSayNoAudioIsLoaded() throws Exception {
        StationHarness radio = new StationHarness("Radio 24191");
        // With nothing playing, choosing thumbnails on leaves the audioNotLoaded text as the
        // latest toast.
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_thumbnails_on));
        assertEquals(radio.station.getString(R.string.audioNotLoaded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trackInfoShowsWhatTheStreamReports() throws Exception {
        StationHarness radio = new StationHarness("Radio 24191");
        // Row index 2 is the stream entry. Its info dialog title starts with On Air and ends with
        // the stream's current title, the shoutcast text contains stream_bitrate formatted with
        // 128, and the description shows the stream address.
        assertTrue(radio.chooseFromContextMenu(2, R.string.track_info_menu_label));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.info_title)).getText().toString();
        assertTrue(title, title.startsWith("On Air") && title.endsWith("Morning Talk"));
        assertTrue(((TextView) dialog.findViewById(R.id.info_shoutcast_text)).getText().toString()
                .contains(radio.station.getString(R.string.stream_bitrate, 128)));
        assertEquals("http://localhost:18089/radio24191/live",
                ((TextView) dialog.findViewById(R.id.info_description_text)).getText().toString());
    }

    @Test
    public void sharesATrackAndOffersNoDownloadOrRingtone() throws Exception {
        StationHarness radio = new StationHarness("Radio 24191");
        // Building the options menu into a fresh MenuBuilder shows it has no share item, so
        // sharing is reached through a row's context menu instead.
        MenuBuilder menu = new MenuBuilder(radio.station);
        ((Radio24191) radio.station).onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.menu_share));
        assertTrue(radio.chooseFromContextMenu(1, R.string.share));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The shared text is share_template filled with the row title, a space and the track
        // address.
        assertEquals(radio.station.getString(R.string.share_template,
                "News Hour http://localhost:18089/radio24191/news.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));
        // chooseFromContextMenu returns false for the ringtone, notification and alarm entries, so
        // none of them can be chosen from row 1's context menu.
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_ring_tone));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_notification_tone));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_alarm_tone));
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24191");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        // The about screen is a managed dialog with id 0, read back through the shadow activity's
        // last shown dialog id.
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    @Test
    public void itsScreenSkipsBackAndOnAndSetsTheModes() throws Exception {
        // The shared harness routine receives this station's view ids for stepping back, stepping
        // on, playlist mode and repeat mode, in the order its name gives them.
        new StationHarness("Radio 24191").stepsBackAndOnAndSetsTheModes(R.id.expand, R.id.collapse, R.id.playlist_mode,
                R.id.repeat_mode);
    }
}
