/*
 * Robolectric tests run the Radio 24220 station through a StationHarness and check its playlist
 * expansion, saving and reloading, playback, modes, menus and track info dialog. Each test starts
 * a fresh harness by station name and acts through list clicks, menu items or buttons. It then
 * calls settle or idles the main looper before reading the player's state, view texts, toasts or
 * broadcasts. Several ids do other jobs than their names say: buttonSkip stops, buttonRewind and
 * buttonPrevious step through tracks, and the remove-priority item only reports that none is set.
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
 * Radio24220's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio24220Test {
    /**
     * Playlist broadcasts are expected to start with this action prefix; tests add
     * PLAYLIST_LOADED, PLAYLIST_NOT_LOADED or PLAYLIST_EXPANDED and look for the whole action in
     * the sent intents.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio24220.PlaylistManager.broadcast.";

    @Test
    public void opensWithItsExpandedPlaylistAndLoadsTheSavedCopyNextTime() throws Exception {
        // The first run expands the playlist into five rows, with Welcome first and Monday Podcast
        // fourth, then saves it, so the status reads SAVED and the audio cache service exists.
        StationHarness radio = new StationHarness("Radio 24220");
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Welcome", radio.rowTitle(0));
        assertEquals("Monday Podcast", radio.rowTitle(3));
        assertEquals(PlaylistStatus.SAVED, Radio24220_PlaylistManager.getStatus(radio.station));
        assertNotNull(((Radio24220) radio.station).audioCacheService);

        // Storing a null playlist makes the next harness read the saved copy back instead of
        // reusing a held one.
        Radio24220_PlaylistManager.storePlaylist(null);
        // The count taken here marks where the second harness's intents begin, so the first run's
        // PLAYLIST_EXPANDED is skipped and its absence proves the copy was loaded.
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 24220");
        List<String> sent = again.sentSince(before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    @Test
    public void aSavedCopyThatCantBeReadIsBuiltAgain() throws Exception {
        // Text that is not a playlist in the saved file makes loading fail; mode 0 is
        // Context.MODE_PRIVATE.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio24220_playlist.json", 0);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();

        StationHarness radio = new StationHarness("Radio 24220");
        // Nothing was broadcast before this harness, so index 0 covers both the failed load and
        // the rebuild that still gives five rows.
        List<String> sent = radio.sentSince(0);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_NOT_LOADED"));
        assertTrue(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 24220");
        // During the refresh, actionbar_progress is present in the window's decor view; after
        // settling it is removed and the list has five rows again.
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.refresh));
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.actionbar_progress));
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.actionbar_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 24220");
        // Row 1 is the Talk track; its title shows in textTitle and the pause button becomes
        // visible once playback starts.
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Talk", radio.text(R.id.textTitle));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.buttonPause).getVisibility());

        // Pausing shows the play button, and playing again resumes Talk.
        radio.click(R.id.buttonPause);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.buttonPlay).getVisibility());
        radio.click(R.id.buttonPlay);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Talk", radio.player.getCurrentItem().getTitle());
        // its third button stops
        radio.click(R.id.buttonSkip);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        // After the stop the counter reads 0:00 and the title view is empty.
        assertEquals("0:00", radio.text(R.id.textCounter));
        assertEquals("", radio.text(R.id.textTitle));
    }

    @Test
    public void theOptionsMenuStopsToo() throws Exception {
        StationHarness radio = new StationHarness("Radio 24220");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // The buttonSkip id is also an options item, and choosing it stops playback.
        assertTrue(radio.chooseFromOptionsMenu(R.id.buttonSkip));
        assertEquals(PlaybackState.Stopped, radio.player.getState());
    }

    @Test
    public void theCounterFollowsThePlayerAndBlinksWhilePaused() throws Exception {
        StationHarness radio = new StationHarness("Radio 24220");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Two seconds of looper time must move the position to at least 1000 ms, and textCounter
        // must equal TimeFormatter's form of that position.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        int position = radio.player.getPosition();
        assertTrue(position >= 1000);
        assertEquals(TimeFormatter.format(position), radio.text(R.id.textCounter));

        // While paused, the counter blinks, so its visibility must change between two half-second
        // steps.
        radio.click(R.id.buttonPause);
        View counter = radio.station.findViewById(R.id.textCounter);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        int first = counter.getVisibility();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(first != counter.getVisibility());
    }

    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24220");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        radio.chooseFromOptionsMenu(R.id.mode_shuffle);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.repeat_all);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        // mode_sequential and repeat_one chosen in turn must both apply, and repeat_off then
        // changes repeat only.
        radio.chooseFromOptionsMenu(R.id.mode_sequential);
        radio.chooseFromOptionsMenu(R.id.repeat_one);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.repeat_off);
        assertEquals(RepeatMode.OFF, radio.player.getPlaylist().getRepeatMode());
    }

    @Test
    public void theRemovePriorityItemSaysNoneIsSet() throws Exception {
        StationHarness radio = new StationHarness("Radio 24220");
        // No priority is set, so this item answers with the feedback_no_priority_set toast.
        assertTrue(radio.chooseFromOptionsMenu(R.id.repeat_remove_priority));
        assertEquals(radio.station.getString(R.string.feedback_no_priority_set), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trackInfoShowsTheTagsOfARemoteTrack() throws Exception {
        String talk = "http://localhost:18089/radio24220/talk.mp3";
        // The artist and album registered for the track's URL fill their rows; with no year tag
        // that row stays gone, and the description shows the track's own text.
        ShadowMediaMetadataRetriever.addMetadata(talk, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Host");
        ShadowMediaMetadataRetriever.addMetadata(talk, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Talks");
        StationHarness radio = new StationHarness("Radio 24220");
        assertTrue(radio.chooseFromContextMenu(1, R.string.menu_item_track_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Talk", ((TextView) dialog.findViewById(R.id.textTrackTitle)).getText().toString());
        assertEquals("Host", ((TextView) dialog.findViewById(R.id.textArtist)).getText().toString());
        assertEquals("Talks", ((TextView) dialog.findViewById(R.id.textAlbum)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.textYear).getVisibility());
        assertEquals("Today's talk", ((TextView) dialog.findViewById(R.id.textDescription)).getText().toString());
    }

    @Test
    public void sharesATrackFromItsContextMenuOnlyAndOffersNoRingtone() throws Exception {
        StationHarness radio = new StationHarness("Radio 24220");
        // Sharing from the context menu starts an ACTION_SEND with the playlist_title_template
        // filled with the title and URL joined by one space.
        assertTrue(radio.chooseFromContextMenu(1, R.string.menu_item_share));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(radio.station.getString(R.string.playlist_title_template,
                "Talk http://localhost:18089/radio24220/talk.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));

        // A menu filled by onCreateOptionsMenu has a refresh item but no share item, so sharing is
        // reachable only from the context menu.
        MenuBuilder options = new MenuBuilder(radio.station);
        ((Radio24220) radio.station).onCreateOptionsMenu(options);
        assertNull(options.findItem(R.id.share));
        assertNotNull(options.findItem(R.id.refresh));

        // This track offers no ringtone, notification or alarm item, so each choice returns false.
        assertFalse(radio.chooseFromContextMenu(1, R.string.menu_item_ringtone));
        assertFalse(radio.chooseFromContextMenu(1, R.string.menu_item_notification_sound));
        assertFalse(radio.chooseFromContextMenu(1, R.string.menu_item_alarm_sound));
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24220");
        // About opens the activity's managed dialog with id 0.
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    @Test
    public void itsOtherPlayerButtonsStepThroughTheTracksAndSetTheModes() throws Exception {
        // buttonRewind steps back to the previous track, buttonPrevious on to the next
        new StationHarness("Radio 24220").stepsBackAndOnAndSetsTheModes(R.id.buttonRewind, R.id.buttonPrevious,
                R.id.buttonMode, R.id.buttonRepeat);
    }
}
