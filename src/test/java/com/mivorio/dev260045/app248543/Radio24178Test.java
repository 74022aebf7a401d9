/*
 * Drives the Radio24178 station screen through a StationHarness built from the station's name and
 * checks each job against Robolectric shadows. The jobs checked are the playlist it shows and
 * saves, the broadcasts its playlist manager sends, playback buttons and the position counter,
 * options and context menu items, dialogs, toasts and the share intent. The first two tests act on
 * state that outlives a single harness: the manager's static playlist and the playlist file in app
 * storage. Broadcasts are read from the application shadow's recorded list, so a count taken
 * before an action and a slice taken afterwards isolate what that action sent.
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
 * Radio24178's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio24178Test {
    /**
     * Full broadcast actions are this prefix plus a suffix such as PLAYLIST_LOADED; the prefix
     * carries the Radio24178 manager's name, so actions from the other stations' managers do not
     * match it.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio24178.PlaylistManager.broadcast.";

    /**
     * Finds the view inside the dialog's own tree and returns its text as a String; an id that is
     * absent or not a TextView fails the test with an exception rather than an assertion message.
     */
    private static String dialogText(Dialog dialog, int viewId) {
        return ((TextView) dialog.findViewById(viewId)).getText().toString();
    }

    /**
     * Returns the actions of broadcasts recorded after the first before entries, in send order.
     * With 7 recorded before and 10 now, it returns the actions at indexes 7, 8 and 9. A before
     * larger than the list size makes subList throw.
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
        // The first harness must show five rows and leave the playlist SAVED; the second harness
        // below depends on that saved copy.
        StationHarness radio = new StationHarness("Radio 24178");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Sunrise", radio.rowTitle(0));
        assertEquals("Episode One", radio.rowTitle(3));
        assertEquals(PlaylistStatus.SAVED, Radio24178_PlaylistManager.getStatus(radio.station));

        // Clears the manager's static playlist so the second harness cannot reuse it; what it
        // shows must then come from the copy the first harness saved, which the broadcast checks
        // confirm.
        Radio24178_PlaylistManager.setPlaylist(null);
        // Counted before the second harness exists, so the slice excludes the EXPANDED broadcast
        // sent for the first harness.
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 24178");
        List<String> sent = broadcastsSince(again, before);
        // LOADED present and EXPANDED absent together mean the saved copy was read and not built
        // again.
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    @Test
    public void anUnreadableSavedCopyIsBuiltAgainFromItsData() throws Exception {
        // Puts unreadable bytes under the playlist file name in private storage before any harness
        // starts, so that the first load must fail.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio24178_playlist.json", Context.MODE_PRIVATE);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();

        StationHarness radio = new StationHarness("Radio 24178");
        // Keeps the last matching broadcast; if none was sent, notLoaded stays null and the next
        // line fails with a NullPointerException.
        Intent notLoaded = null;
        for (Intent intent : shadowOf(radio.app).getBroadcastIntents()) {
            if ((PREFIX + "PLAYLIST_NOT_LOADED").equals(intent.getAction())) {
                notLoaded = intent;
            }
        }
        // The failure reason travels in the STATUS extra; five rows and SAVED afterwards show the
        // failed load was followed by a rebuild and a fresh save.
        assertEquals("ERROR_LOADING", notLoaded.getStringExtra(PlaylistManager.STATUS));
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals(PlaylistStatus.SAVED, Radio24178_PlaylistManager.getStatus(radio.station));
    }

    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 24178");
        // The progress view is searched for in the whole decor view; it must exist right after the
        // refresh click and be gone once settle() returns, with five rows back in the list.
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.menu_refresh));
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.indeterminate_progress));
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.indeterminate_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 24178");
        // Clicks row 1 with position and id both 1; the status text then shows that row's title.
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("News Update", radio.text(R.id.status_text));
        // While playing, the pause button is the visible one; once paused, the play button is.
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.pause_button).getVisibility());

        radio.click(R.id.pause_button);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.play_button).getVisibility());
        // Resuming keeps the same current item instead of moving to another row.
        radio.click(R.id.play_button);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("News Update", radio.player.getCurrentItem().getTitle());
        radio.click(R.id.stop_button);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        // Stopping resets the counter to 0:00 and empties the status text.
        assertEquals("0:00", radio.text(R.id.position));
        assertEquals("", radio.text(R.id.status_text));
    }

    @Test
    public void theCounterFollowsThePlayerAndBlinksWhilePaused() throws Exception {
        StationHarness radio = new StationHarness("Radio 24178");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Moves the main looper clock on two seconds so scheduled counter updates run; the shown
        // text must equal TimeFormatter's rendering of the player position, which must be at least
        // 1000 ms.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(TimeFormatter.format(radio.player.getPosition()), radio.text(R.id.position));
        assertTrue(radio.player.getPosition() >= 1000);

        radio.click(R.id.pause_button);
        View counter = radio.station.findViewById(R.id.position);
        // While paused the counter is expected to be invisible after the first 500 ms and visible
        // again after the next 500 ms.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, counter.getVisibility());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, counter.getVisibility());
    }

    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24178");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Shuffle and repeat-all are set independently; menu_playlist then restores sequential
        // order, repeat-one replaces repeat-all, and repeat_off leaves OFF.
        radio.chooseFromOptionsMenu(R.id.menu_shuffle);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.menu_repeat_all);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.menu_playlist);
        radio.chooseFromOptionsMenu(R.id.menu_repeat_one_item);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.menu_repeat_off);
        assertEquals(RepeatMode.OFF, radio.player.getPlaylist().getRepeatMode());
    }

    @Test
    public void theOptionsMenuStopsPlayback() throws Exception {
        StationHarness radio = new StationHarness("Radio 24178");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // The stop_button id also names an options menu item; choosing it must be handled and
        // leave the player Stopped.
        assertTrue(radio.chooseFromOptionsMenu(R.id.stop_button));
        assertEquals(PlaybackState.Stopped, radio.player.getState());
    }

    @Test
    public void trackInfoShowsWhatTheStreamReports() throws Exception {
        StationHarness radio = new StationHarness("Radio 24178");
        // Row 2 is a stream; its dialog shows what the stream reports, checked against the app's
        // own strings filled with bitrate 128 and listener counts 3 and 5.
        assertTrue(radio.chooseFromContextMenu(2, R.string.text_mp3_track_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = dialogText(dialog, R.id.track_info_title);
        // The title is passed as the failure message so a mismatch shows what was displayed.
        assertTrue(title, title.startsWith("Live") && title.endsWith("Morning Talk"));
        assertTrue(dialogText(dialog, R.id.track_info_shoutcast).contains(radio.station.getString(R.string.stream_bitrate, 128)));
        assertTrue(dialogText(dialog, R.id.track_info_shoutcast).contains(radio.station.getString(R.string.stream_listeners, 3, 5)));
        assertEquals("The station live", dialogText(dialog, R.id.track_info_description));
    }

    @Test
    public void trackInfoOfAnAssetShowsItsTitleAndDescription() throws Exception {
        StationHarness radio = new StationHarness("Radio 24178");
        // Row 0 is an asset, so the dialog hides the stream section and shows only title and
        // description.
        assertTrue(radio.chooseFromContextMenu(0, R.string.text_mp3_track_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Sunrise", dialogText(dialog, R.id.track_info_title));
        assertEquals(View.GONE, dialog.findViewById(R.id.track_info_shoutcast).getVisibility());
        assertEquals("The station's sunrise tune", dialogText(dialog, R.id.track_info_description));
    }

    @Test
    public void sharesATrackAndOffersNoRingtoneOrShareItem() throws Exception {
        StationHarness radio = new StationHarness("Radio 24178");
        // Fills a fresh menu through the activity's own onCreateOptionsMenu, so the check sees
        // exactly the items it adds.
        MenuBuilder menu = new MenuBuilder(radio.station);
        ((Radio24178) radio.station).onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.share_menu_item));
        // Sharing from row 1's context menu starts an ACTION_SEND activity whose text is the share
        // format filled with the track's title and address.
        assertTrue(radio.chooseFromContextMenu(1, R.string.radio24178_share_text));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(radio.station.getString(R.string.share_tracks_format,
                "News Update http://localhost:18089/radio24178/news.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));
        // A false result here means none of the three sound items can be chosen for row 1.
        assertFalse(radio.chooseFromContextMenu(1, R.string.text_set_as_ringtone));
        assertFalse(radio.chooseFromContextMenu(1, R.string.text_set_as_notification_sound));
        assertFalse(radio.chooseFromContextMenu(1, R.string.text_set_as_alarm_sound));
    }

    @Test
    public void theIntervalIsNotAvailable() throws Exception {
        StationHarness radio = new StationHarness("Radio 24178");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_interval));
        // The interval item is handled but only shows a not-available toast.
        assertEquals(radio.station.getString(R.string.interval_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24178");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        // About is shown as managed dialog id 0.
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    @Test
    public void itsScreenSkipsBackAndOnAndSetsTheModes() throws Exception {
        // These ids fill the four slots that the other stations fill with their next, back,
        // playlist mode and repeat mode buttons.
        new StationHarness("Radio 24178").stepsBackAndOnAndSetsTheModes(R.id.shuffle_on_button, R.id.shuffle_off_button,
                R.id.shuffle_toggle_button, R.id.repeat_button);
    }
}
