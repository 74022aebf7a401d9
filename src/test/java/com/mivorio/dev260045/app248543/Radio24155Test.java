/*
 * Drives the Radio24155 station under Robolectric through a StationHarness and checks each feature
 * a user reaches from it. On first open the playlist is expanded, and on the next open it is
 * loaded from its saved copy. A corrupt saved file forces a fresh expansion, refresh shows
 * progress inside its menu item, and the transport buttons, counter and options menu move the
 * player and playlist modes. The context menu opens track info and sharing but offers no
 * sound-setting entries. Each test builds its own harness, and playback tests click a row and call
 * settle before asserting.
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

/**
 * Radio24155's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio24155Test {
    /**
     * Broadcast actions are compared as this prefix plus a suffix such as PLAYLIST_LOADED, so only
     * this station's playlist-manager actions match.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio24155.PlaylistManager.broadcast.";

    /**
     * Returns, in send order, the actions of the broadcasts recorded on the harness's application
     * from index before to the end. Passing a count taken just before a harness was built isolates
     * what that harness sent. Passing 0 takes everything recorded in the test. subList throws if
     * before is larger than the current count.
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
     * The first harness must show five rows, with status SAVED and audioCache set. After the
     * in-memory playlist is cleared, a second harness has to read the saved file, which shows as
     * PLAYLIST_LOADED with no PLAYLIST_EXPANDED.
     */
    @Test
    public void opensWithItsExpandedPlaylistAndLoadsTheSavedCopyNextTime() throws Exception {
        StationHarness radio = new StationHarness("Radio 24155");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Morning Jingle", radio.rowTitle(0));
        assertEquals("Archive Show Two", radio.rowTitle(4));
        assertEquals(PlaylistStatus.SAVED, Radio24155_PlaylistManager.getStatus(radio.station));
        assertNotNull(((Radio24155) radio.station).audioCache);

        // Without this, the second harness could reuse the playlist still held from the first one
        // and never touch the saved copy.
        Radio24155_PlaylistManager.setPlaylist(null);
        // Counting first lets broadcastsSince skip the first harness's broadcasts, which include
        // PLAYLIST_EXPANDED and would fail the assertFalse below.
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 24155");
        List<String> sent = broadcastsSince(again, before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    /**
     * Writing text that is not a playlist into the saved-copy file before any harness starts makes
     * loading fail. The test expects PLAYLIST_NOT_LOADED and PLAYLIST_EXPANDED, and still five
     * rows.
     */
    @Test
    public void anUnreadableSavedCopyIsExpandedAgain() throws Exception {
        // Mode 0 is Context.MODE_PRIVATE, which replaces any file of this name in the app's
        // private storage.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio24155_playlist.json", 0);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();

        StationHarness radio = new StationHarness("Radio 24155");
        // Index 0 is enough here because no other harness has broadcast in this test.
        List<String> sent = broadcastsSince(radio, 0);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_NOT_LOADED"));
        assertTrue(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    /**
     * Exactly one visible Refresh item must exist, with the shuffle item hidden. Clicking refresh
     * puts an action view holding the progress bar on that item. After settle the action view is
     * null again and five rows remain.
     */
    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 24155");
        // the options menu as the station builds it (its refresh item sits in the overflow of a
        // narrow action bar, whose room the shared player menu's first items take)
        MenuBuilder menu = new MenuBuilder(radio.station);
        // The options panel is populated into a MenuBuilder the test owns, so every item, visible
        // or not, can be inspected afterward.
        radio.station.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        // the shared player menu shows this station's items alone: one "Refresh", its own
        int refreshItems = 0;
        // Items are counted by title rather than id, so a second visible Refresh item from the
        // shared player menu is caught even if its id differs.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible() && "Refresh".contentEquals(menu.getItem(i).getTitle())) {
                refreshItems++;
            }
        }
        assertEquals(1, refreshItems);
        assertTrue(menu.findItem(R.id.menu_refresh).isVisible());
        assertFalse(menu.findItem(R.id.ShuffleMenuButton).isVisible());
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.menu_refresh));
        // The progress view is looked up inside the refresh item's own action view, not elsewhere
        // in the window.
        assertNotNull(menu.findItem(R.id.menu_refresh).getActionView().findViewById(R.id.refreshing_progress));
        radio.settle();
        assertNull(menu.findItem(R.id.menu_refresh).getActionView());
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    /**
     * Row 1 plays Interview, and the status view shows its title. Pause and play switch both the
     * state and the visible button. Stop leaves the counter at 0:00.
     */
    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 24155");
        // performItemClick takes the row view (null here), the position and the id, so position 1
        // is the second row.
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Interview", radio.text(R.id.status));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.pause_button).getVisibility());

        radio.click(R.id.pause_button);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.play_button).getVisibility());
        radio.click(R.id.play_button);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Interview", radio.player.getCurrentItem().getTitle());
        radio.click(R.id.stop_button);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        assertEquals("0:00", radio.text(R.id.counter));
    }

    /**
     * Two seconds of main-looper time must move the position to at least one second. The counter
     * must equal TimeFormatter's rendering of that same position, so a counter that stopped
     * updating fails.
     */
    @Test
    public void theCounterFollowsThePlayer() throws Exception {
        StationHarness radio = new StationHarness("Radio 24155");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Advances the looper clock by two seconds and runs every task due in that span.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(radio.player.getPosition() >= 1000);
        assertEquals(TimeFormatter.format(radio.player.getPosition()), radio.text(R.id.counter));
    }

    /**
     * Shuffle and repeat-all are set, then sequential and repeat-one. The final checks show that
     * each later choice replaces the earlier one in its own group.
     */
    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24155");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        radio.chooseFromOptionsMenu(R.id.menu_shuffled);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.menu_repeat_all_tracks);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.menu_sequential);
        radio.chooseFromOptionsMenu(R.id.menu_repeat_one_track);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
    }

    /**
     * Row 2 is a stream, so its title must begin with the stream name and end with the show it
     * reports. Fields that belong to other stations must not be shown.
     */
    @Test
    public void trackInfoShowsWhatTheStreamReports() throws Exception {
        StationHarness radio = new StationHarness("Radio 24155");
        assertTrue(radio.chooseFromContextMenu(2, R.string.track_info_label));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.track_info_title_value)).getText().toString();
        // Passing the title as the message prints the actual text if the check fails.
        assertTrue(title, title.startsWith("Live Stream") && title.endsWith("Morning Talk"));
        // the shared dialog shows this station's fields alone
        assertFalse(dialog.findViewById(R.id.track_info_artist_text_heading).isShown());
        assertFalse(dialog.findViewById(R.id.trackTitle).isShown());
        // The shoutcast field must contain the TrackPlayback string formatted with 128 and 5.
        assertTrue(((TextView) dialog.findViewById(R.id.track_info_shoutcast_value)).getText().toString()
                .contains(radio.station.getString(R.string.TrackPlayback, 128, 5)));
    }

    /**
     * The album-artist tag is registered for the Interview file's address before the harness
     * exists, so reading tags for that file returns it. The album field, which has no tag, must be
     * GONE.
     */
    @Test
    public void trackInfoShowsTheTagsOfAFile() throws Exception {
        ShadowMediaMetadataRetriever.addMetadata("http://localhost:18089/radio24155/interview.mp3",
                MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, "The Band");
        StationHarness radio = new StationHarness("Radio 24155");
        assertTrue(radio.chooseFromContextMenu(1, R.string.track_info_label));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Interview", ((TextView) dialog.findViewById(R.id.track_info_title_value)).getText().toString());
        assertEquals("The Band", ((TextView) dialog.findViewById(R.id.track_info_artist_value)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.track_info_album_value).getVisibility());
    }

    /**
     * Share must start ACTION_SEND, with share_label_with_title filled by the title and the
     * address joined by one space. chooseFromContextMenu returns false for each of the three sound
     * entries, meaning they are not offered.
     */
    @Test
    public void sharesATrackAndOffersNoRingtone() throws Exception {
        StationHarness radio = new StationHarness("Radio 24155");
        assertTrue(radio.chooseFromContextMenu(1, R.string.share_sound_label));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(radio.station.getString(R.string.share_label_with_title,
                "Interview http://localhost:18089/radio24155/interview.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_ringtone_label));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_notification_sound_label));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_alarm_sound_label));
    }

    /**
     * About counts as opened when managed dialog id 0 is the last one shown.
     */
    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24155");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    /**
     * Passes this station's previous, next, shuffle and repeat ids to the shared harness check,
     * together with the radio player button set.
     */
    @Test
    public void itsPlayerButtonsSkipOnAndBackAndSetShuffleAndRepeat() throws Exception {
        // the buttons of the other stations that set the same layout stay hidden
        new StationHarness("Radio 24155").stepsBackAndOnAndSetsTheModes(R.id.prev_button, R.id.next_button,
                R.id.playmode_button, R.id.repeatmode_button, StationHarness.RADIO_PLAYER_BUTTONS);
    }
}
