/*
 * Drives the Radio61137 station screen through StationHarness under Robolectric and checks each of
 * its jobs: expanding, saving and reloading a five-row playlist, recovering from an unreadable
 * saved copy, the refresh progress view, playback buttons and the position counter, modes from the
 * options menu, the schedule-playback toast, the track info dialogs, sharing and the about dialog.
 * Each test builds a fresh harness, acts through row clicks, view clicks or menu choices, and lets
 * queued work run with settle() or by idling the main looper. Broadcast checks read actions from
 * the application shadow through broadcastsSince.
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
 * Radio61137's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio61137Test {
    /**
     * Common start of this station's playlist manager broadcast actions; tests append a status
     * name to it and compare whole action strings.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio61137.PlaylistManager.broadcast.";

    /**
     * Collects the actions of application broadcasts recorded from index before onward, in the
     * order they were sent. If before equals the current count, the list is empty; a larger value
     * makes subList throw IndexOutOfBoundsException. With six recorded and before set to 4, the
     * fifth and sixth actions are returned.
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
     * The first launch expands and saves the playlist. With the held playlist cleared, a second
     * launch must send PLAYLIST_LOADED and not PLAYLIST_EXPANDED, and still show five rows.
     */
    @Test
    public void opensWithItsExpandedPlaylistAndLoadsTheSavedCopyNextTime() throws Exception {
        StationHarness radio = new StationHarness("Radio 61137");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Station Jingle", radio.rowTitle(0));
        assertEquals("Classic One", radio.rowTitle(3));
        assertEquals(PlaylistStatus.SAVED, Radio61137_PlaylistManager.getStatus(radio.station));
        // The station must hold a cache service equal to the one the harness provides, not merely
        // any cache.
        assertEquals(radio.cache, ((Radio61137) radio.station).audioCacheService);

        // Clearing the held playlist leaves the saved copy as the source the second launch is
        // expected to use.
        Radio61137_PlaylistManager.setPlaylist(null);
        // Counting the broadcasts first means only those sent by the second launch are passed to
        // the checks below.
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 61137");
        List<String> sent = broadcastsSince(again, before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    /**
     * Text that is not a playlist is written to the saved-copy file before launch. The failed load
     * must report ERROR_LOADING, the playlist must be rebuilt to five rows, and the status must
     * end as SAVED, so the rebuilt copy has been written back.
     */
    @Test
    public void anUnreadableSavedCopyIsBuiltAgainFromItsData() throws Exception {
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio61137_playlist.json", Context.MODE_PRIVATE);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();

        StationHarness radio = new StationHarness("Radio 61137");
        // The loop keeps the last PLAYLIST_NOT_LOADED broadcast. If none was sent, notLoaded stays
        // null and reading its extra throws NullPointerException instead of failing an assertion.
        Intent notLoaded = null;
        for (Intent intent : shadowOf(radio.app).getBroadcastIntents()) {
            if ((PREFIX + "PLAYLIST_NOT_LOADED").equals(intent.getAction())) {
                notLoaded = intent;
            }
        }
        assertEquals("ERROR_LOADING", notLoaded.getStringExtra(PlaylistManager.STATUS));
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals(PlaylistStatus.SAVED, Radio61137_PlaylistManager.getStatus(radio.station));
    }

    /**
     * The refresh item adds an indeterminate progress view to the window decor. It must be present
     * before settle() and gone after it, once the playlist has been expanded again.
     */
    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 61137");
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.menu_playlist_refresh));
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.indeterminate_progress));
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.indeterminate_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    /**
     * Row 1 is Afternoon Show. The status view shows the current title while playing, and after a
     * stop the counter reads 0:00.
     */
    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 61137");
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Afternoon Show", radio.text(R.id.status));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.prev).getVisibility());

        // its buttons: prev pauses, play plays on, next stops
        radio.click(R.id.prev);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.play).getVisibility());
        radio.click(R.id.play);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Afternoon Show", radio.player.getCurrentItem().getTitle());
        radio.click(R.id.next);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        assertEquals("0:00", radio.text(R.id.counter));
    }

    /**
     * Starting row 0 and idling two seconds lets the counter's updates run. The counter must match
     * TimeFormatter's text for the player's position, which must be at least 1000 ms.
     */
    @Test
    public void theCounterFollowsThePlayerAndBlinksWhilePaused() throws Exception {
        StationHarness radio = new StationHarness("Radio 61137");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(TimeFormatter.format(radio.player.getPosition()), radio.text(R.id.counter));
        assertTrue(radio.player.getPosition() >= 1000);

        // Once paused, the counter's visibility is sampled twice, half a second apart, and the
        // samples must differ, so it is expected to toggle while paused.
        radio.click(R.id.prev);
        View counter = radio.station.findViewById(R.id.counter);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        int first = counter.getVisibility();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(first != counter.getVisibility());
    }

    /**
     * The next item in the options menu must stop playback just as the on-screen next button does.
     */
    @Test
    public void stopFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 61137");
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertTrue(radio.chooseFromOptionsMenu(R.id.next));
        assertEquals(PlaybackState.Stopped, radio.player.getState());
    }

    /**
     * The sort item is the one that brings back sequential order and repeat_this sets one-track
     * repeat. Both are chosen before either is checked, so one mode must not reset the other.
     */
    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 61137");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        radio.chooseFromOptionsMenu(R.id.menu_shuffle_playlist);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.menu_repeat_all);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.menu_sort_playlist);
        radio.chooseFromOptionsMenu(R.id.menu_repeat_this);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.menu_repeat_none);
        assertEquals(RepeatMode.OFF, radio.player.getPlaylist().getRepeatMode());
    }

    /**
     * Scheduling playback is expected only to show the alarms_not_implemented toast.
     */
    @Test
    public void schedulingPlaybackSaysItIsNotAvailable() throws Exception {
        StationHarness radio = new StationHarness("Radio 61137");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_schedule_playback));
        assertEquals(radio.station.getString(R.string.alarms_not_implemented), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Row 2 is the live stream. Its title must start with the stream name and end with the current
     * show. The shoutcast text must include the bitrate formatted with 128 and 5. The description
     * must be the station's text, and the artist row must be hidden.
     */
    @Test
    public void trackInfoShowsWhatTheStreamReports() throws Exception {
        StationHarness radio = new StationHarness("Radio 61137");
        assertTrue(radio.chooseFromContextMenu(2, R.string.show_track_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.title)).getText().toString();
        assertTrue(title, title.startsWith("Live Radio") && title.endsWith("Morning Talk"));
        assertTrue(((TextView) dialog.findViewById(R.id.shoutcast)).getText().toString()
                .contains(radio.station.getString(R.string.track_info_bitrate, 128, 5)));
        assertEquals("The station live", ((TextView) dialog.findViewById(R.id.description)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.artist).getVisibility());
    }

    /**
     * Only an artist tag is registered for row 1's URL, so the dialog must show that artist and
     * hide the album row.
     */
    @Test
    public void trackInfoShowsTheTagsOfAFile() throws Exception {
        ShadowMediaMetadataRetriever.addMetadata("http://localhost:18089/radio61137/afternoon.mp3",
                MediaMetadataRetriever.METADATA_KEY_ARTIST, "The Host");
        StationHarness radio = new StationHarness("Radio 61137");
        assertTrue(radio.chooseFromContextMenu(1, R.string.show_track_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Afternoon Show", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("The Host", ((TextView) dialog.findViewById(R.id.artist)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.album).getVisibility());
    }

    /**
     * The options menu must have no share item, while a row's context menu must start an
     * ACTION_SEND. Its text is listen_to_podcast filled with the title and URL. The three
     * sound-setting choices must be refused.
     */
    @Test
    public void sharesATrackAndOffersNoRingtone() throws Exception {
        StationHarness radio = new StationHarness("Radio 61137");
        MenuBuilder menu = new MenuBuilder(radio.station);
        ((Radio61137) radio.station).onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.menu_share));
        assertTrue(radio.chooseFromContextMenu(1, R.string.share));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(radio.station.getString(R.string.listen_to_podcast,
                "Afternoon Show http://localhost:18089/radio61137/afternoon.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_as_ringtone));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_as_notification_sound));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_as_alarm_sound));
    }

    /**
     * The about item must show a managed dialog, and the last dialog id the activity shadow
     * recorded must be 0.
     */
    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 61137");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    /**
     * The shared harness check takes this station's back, on, shuffle and repeat button ids in
     * that order.
     */
    @Test
    public void itsPlayerButtonsSkipOnAndBackAndSetShuffleAndRepeat() throws Exception {
        // rewind goes back a track, foreward on
        new StationHarness("Radio 61137").stepsBackAndOnAndSetsTheModes(R.id.rewind, R.id.foreward, R.id.shuffle, R.id.repeat);
    }
}
