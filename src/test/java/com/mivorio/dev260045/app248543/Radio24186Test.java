/*
 * Drives the Radio24186 station screen through a StationHarness and checks its jobs against
 * Robolectric shadows: the playlist it expands, saves and reloads, the broadcasts of its manager,
 * playback buttons and counter, options and context menus, the track info dialog fed by metadata
 * registered on the retriever shadow, and sharing. Two tests act on state that outlasts a harness,
 * the manager's static playlist and its file in app storage. Broadcasts come from the application
 * shadow's recorded list, sliced from a count taken before the action being checked.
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
 * Radio24186's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio24186Test {
    /**
     * Actions are this prefix plus a suffix such as PLAYLIST_LOADED; it carries the Radio24186
     * manager's name, so other stations' broadcasts do not match.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio24186.PlaylistManager.broadcast.";

    /**
     * Returns actions recorded after the first before entries, in send order; with 2 before and 5
     * now it yields indexes 2 to 4. A before above the list size makes subList throw.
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
        // The first start must list five rows and leave the playlist SAVED, which the second
        // harness below relies on.
        StationHarness radio = new StationHarness("Radio 24186");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Sunrise", radio.rowTitle(0));
        assertEquals("Studio Session", radio.rowTitle(3));
        assertEquals(PlaylistStatus.SAVED, Radio24186_PlaylistManager.getStatus(radio.station));

        // With the static playlist gone the second harness must use the saved file; LOADED without
        // EXPANDED confirms it did not rebuild.
        Radio24186_PlaylistManager.setPlaylist(null);
        // Taken before the second start, so only that start's broadcasts are in the slice.
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 24186");
        List<String> sent = broadcastsSince(again, before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    @Test
    public void anUnreadableSavedCopyIsBuiltAgainFromItsData() throws Exception {
        // Stores unreadable bytes under the playlist file name before the harness starts, forcing
        // the load to fail.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio24186_playlist.json", Context.MODE_PRIVATE);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();

        StationHarness radio = new StationHarness("Radio 24186");
        // Holds the last matching broadcast; if none was sent, the extra lookup below throws a
        // NullPointerException.
        Intent notLoaded = null;
        for (Intent intent : shadowOf(radio.app).getBroadcastIntents()) {
            if ((PREFIX + "PLAYLIST_NOT_LOADED").equals(intent.getAction())) {
                notLoaded = intent;
            }
        }
        // The STATUS extra carries the reason; five rows and SAVED afterwards show a rebuild and a
        // new save followed.
        assertEquals("ERROR_LOADING", notLoaded.getStringExtra(PlaylistManager.STATUS));
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals(PlaylistStatus.SAVED, Radio24186_PlaylistManager.getStatus(radio.station));
    }

    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 24186");
        // The progress view must be present in the decor view after the click and absent after
        // settle(), with five rows shown.
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.menuRefresh));
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 24186");
        // Clicks row 1 with position and id 1, whose title then shows as the status.
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Talk Time", radio.text(R.id.text_status));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.button_stop).getVisibility());

        // its buttons: button_stop pauses, button_play plays on, button_rewind stops
        radio.click(R.id.button_stop);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.button_play).getVisibility());
        radio.click(R.id.button_play);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Talk Time", radio.player.getCurrentItem().getTitle());
        // The same item is current after pause and resume; stopping then resets the counter to
        // 0:00.
        radio.click(R.id.button_rewind);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        assertEquals("0:00", radio.text(R.id.text_counter));
    }

    @Test
    public void theCounterFollowsThePlayer() throws Exception {
        StationHarness radio = new StationHarness("Radio 24186");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Advances the main looper two seconds so counter updates run; the text must match
        // TimeFormatter's rendering of a position of at least 1000 ms.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(TimeFormatter.format(radio.player.getPosition()), radio.text(R.id.text_counter));
        assertTrue(radio.player.getPosition() >= 1000);
    }

    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24186");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Order and repeat are set separately: sequential undoes shuffle, repeat-one replaces
        // repeat-all, RepeatNone gives OFF.
        radio.chooseFromOptionsMenu(R.id.menuPlaylistModeShuffle);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.menuPlaylistRepeatAll);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.menuPlaylistModeSequential);
        radio.chooseFromOptionsMenu(R.id.menuPlaylistRepeatOne);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.menuPlaylistRepeatNone);
        assertEquals(RepeatMode.OFF, radio.player.getPlaylist().getRepeatMode());
    }

    @Test
    public void theTrackInfoItemSaysItIsNotAvailable() throws Exception {
        StationHarness radio = new StationHarness("Radio 24186");
        // The options menu item is handled but only toasts that it is not supported; per-row info
        // comes from the context menu.
        assertTrue(radio.chooseFromOptionsMenu(R.id.menuShowTrackInfo));
        assertEquals(radio.station.getString(R.string.show_track_info_not_supported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trackInfoShowsTheTagsOfARemoteFile() throws Exception {
        // Artist and album are registered for this address before the harness starts so the dialog
        // can read them from the retriever shadow.
        String talk = "http://localhost:18089/radio24186/talk.mp3";
        ShadowMediaMetadataRetriever.addMetadata(talk, MediaMetadataRetriever.METADATA_KEY_ARTIST, "The Talkers");
        ShadowMediaMetadataRetriever.addMetadata(talk, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Afternoons");
        StationHarness radio = new StationHarness("Radio 24186");
        assertTrue(radio.chooseFromContextMenu(1, R.string.track_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Talk Time", ((TextView) dialog.findViewById(R.id.text_title)).getText().toString());
        assertEquals("The Talkers", ((TextView) dialog.findViewById(R.id.text_artist)).getText().toString());
        assertEquals("Afternoons", ((TextView) dialog.findViewById(R.id.text_album)).getText().toString());
        // No year was registered, so the year row is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.text_year).getVisibility());
        assertEquals("The afternoon talk show", ((TextView) dialog.findViewById(R.id.text_description)).getText().toString());
    }

    @Test
    public void sharesATrackAndOffersNoRingtone() throws Exception {
        StationHarness radio = new StationHarness("Radio 24186");
        // Fills a fresh menu through the activity's own onCreateOptionsMenu to check that no share
        // item appears there.
        MenuBuilder menu = new MenuBuilder(radio.station);
        ((Radio24186) radio.station).onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.menuShare));
        // Sharing row 1 starts an ACTION_SEND activity with the share string filled with title and
        // address.
        assertTrue(radio.chooseFromContextMenu(1, R.string.share_podcast));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(radio.station.getString(R.string.share_podcast_text,
                "Talk Time http://localhost:18089/radio24186/talk.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));
        // False here means the three sound items cannot be chosen for row 1.
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_as_ringtone));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_as_notification));
        assertFalse(radio.chooseFromContextMenu(1, R.string.set_as_alarm));
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24186");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        // About is shown as managed dialog id 0.
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    @Test
    public void itsScreenSkipsBackAndOnAndSetsTheModes() throws Exception {
        // Same four slots as Radio24179: next, back, playlist mode and repeat mode buttons.
        new StationHarness("Radio 24186").stepsBackAndOnAndSetsTheModes(R.id.button_next, R.id.button_back,
                R.id.button_playlist_mode, R.id.button_playlist_repeat_mode);
    }
}
