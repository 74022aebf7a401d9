/*
 * Drives the Radio 24199 station screen under Robolectric through a fresh StationHarness in each
 * test, then checks the playlist lifecycle, the refresh progress view, playback buttons, the
 * counter and seek bar, the modes, stream track info, sharing and the about dialog. The lifecycle
 * is observed through the application's recorded broadcasts, whose actions start with PREFIX,
 * including the status extra of a NOT_LOADED broadcast. Each row click is followed by settle
 * before player state is asserted, and the refresh test shows that settle is what ends a refresh.
 * The saved-copy tests depend on the file the manager writes in the app's private files directory.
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
import android.widget.SeekBar;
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

/**
 * Radio24199's jobs, each from its dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
public class Radio24199Test {
    /**
     * The lifecycle actions asserted here are PREFIX plus a suffix such as PLAYLIST_NOT_LOADED, so
     * the manager's action names must keep this form.
     */
    private static final String PREFIX = "com.mivorio.dev260045.app248543.Radio24199.PlaylistManager.broadcast.";

    /**
     * Returns the actions of broadcasts recorded after the first before entries, in send order.
     * With 5 recorded and before set to 3, it returns the actions of entries 3 and 4. subList
     * throws if before is larger than the count.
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
        StationHarness radio = new StationHarness("Radio 24199");
        // Five expanded rows, with titles checked at indexes 0 and 3, and SAVED status show that
        // the playlist was built and stored, which the second harness relies on.
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals("Morning Jingle", radio.rowTitle(0));
        assertEquals("Favourite One", radio.rowTitle(3));
        assertEquals(PlaylistStatus.SAVED, Radio24199_PlaylistManager.getStatus(radio.station));

        // Clearing the manager's held playlist with setPlaylist(null) makes the next harness read
        // the saved file, as LOADED without EXPANDED then shows.
        Radio24199_PlaylistManager.setPlaylist(null);
        // The size taken before the second harness marks where its broadcasts start, leaving out
        // the first harness's EXPANDED.
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        StationHarness again = new StationHarness("Radio 24199");
        List<String> sent = broadcastsSince(again, before);
        assertTrue(sent.contains(PREFIX + "PLAYLIST_LOADED"));
        assertFalse(sent.contains(PREFIX + "PLAYLIST_EXPANDED"));
        assertEquals(5, again.list().getAdapter().getCount());
    }

    @Test
    public void anUnreadableSavedCopyIsBuiltAgainFromItsData() throws Exception {
        // A saved copy that is not a playlist is written under the manager's file name before any
        // harness runs.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("Radio24199_playlist.json", Context.MODE_PRIVATE);
        out.write("not a playlist".getBytes("UTF-8"));
        out.close();

        StationHarness radio = new StationHarness("Radio 24199");
        Intent notLoaded = null;
        // The loop keeps the last NOT_LOADED broadcast, whose STATUS extra must read
        // ERROR_LOADING. Five rows and SAVED status afterwards show the playlist was rebuilt from
        // data and stored.
        for (Intent intent : shadowOf(radio.app).getBroadcastIntents()) {
            if ((PREFIX + "PLAYLIST_NOT_LOADED").equals(intent.getAction())) {
                notLoaded = intent;
            }
        }
        assertEquals("ERROR_LOADING", notLoaded.getStringExtra(PlaylistManager.STATUS));
        assertEquals(5, radio.list().getAdapter().getCount());
        assertEquals(PlaylistStatus.SAVED, Radio24199_PlaylistManager.getStatus(radio.station));
    }

    @Test
    public void refreshShowsProgressUntilThePlaylistIsExpanded() throws Exception {
        StationHarness radio = new StationHarness("Radio 24199");
        // The refresh item here has the id menu_item_refresh_stream. The progress view is looked
        // up from the decor view, present before settle and gone after it.
        assertTrue(shadowOf(radio.station).clickMenuItem(R.id.menu_item_refresh_stream));
        assertNotNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        radio.settle();
        assertNull(radio.station.getWindow().getDecorView().findViewById(R.id.refreshing_progress));
        assertEquals(5, radio.list().getAdapter().getCount());
    }

    @Test
    public void playsPausesResumesAndStops() throws Exception {
        StationHarness radio = new StationHarness("Radio 24199");
        // A null view with position 1 and id 1 plays the second row, whose title shows in
        // now_playing_title while the pause button is visible.
        radio.list().performItemClick(null, 1, 1);
        radio.settle();
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Evening Show", radio.text(R.id.now_playing_title));
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.pause_button).getVisibility());

        radio.click(R.id.pause_button);
        assertEquals(PlaybackState.Paused, radio.player.getState());
        assertEquals(View.VISIBLE, radio.station.findViewById(R.id.play_button).getVisibility());
        // After the pause, play_button resumes the same track, and stopping then resets
        // elapsed_text to 0:00.
        radio.click(R.id.play_button);
        assertEquals(PlaybackState.Playing, radio.player.getState());
        assertEquals("Evening Show", radio.player.getCurrentItem().getTitle());
        radio.click(R.id.stop_button);
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        assertEquals("0:00", radio.text(R.id.elapsed_text));
    }

    @Test
    public void theCounterAndSeekBarFollowThePlayer() throws Exception {
        StationHarness radio = new StationHarness("Radio 24199");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // This advances the main looper's clock by two seconds and runs what falls due. The
        // elapsed text must then match TimeFormatter's output for the player's position of at
        // least 1000 ms.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(TimeFormatter.format(radio.player.getPosition()), radio.text(R.id.elapsed_text));
        assertTrue(radio.player.getPosition() >= 1000);

        // the seek bar is taken up once the player has stopped, and follows the next track
        radio.click(R.id.stop_button);
        SeekBar seekBar = (SeekBar) radio.station.findViewById(R.id.seek_bar);
        // After the stop the seek bar's progress is 0. Playing row 0 again for two more seconds
        // must move it above 0.
        assertEquals(0, seekBar.getProgress());
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(seekBar.getProgress() > 0);
    }

    @Test
    public void modesComeFromTheOptionsMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24199");
        radio.list().performItemClick(null, 0, 0);
        radio.settle();
        // Shuffle and repeat-all are checked as set. Sequential and repeat-one are chosen together
        // and both checked, so each choice changes only its own mode, and repeatModeOff finally
        // gives OFF.
        radio.chooseFromOptionsMenu(R.id.shuffle_mode);
        assertEquals(PlaylistMode.SHUFFLE, radio.player.getPlaylist().getPlaylistMode());
        radio.chooseFromOptionsMenu(R.id.repeatModeRepeatAll);
        assertEquals(RepeatMode.ALL_TRACKS, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.sequential_mode);
        radio.chooseFromOptionsMenu(R.id.repeatModeRepeatOne);
        assertEquals(PlaylistMode.SEQUENTIAL, radio.player.getPlaylist().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, radio.player.getPlaylist().getRepeatMode());
        radio.chooseFromOptionsMenu(R.id.repeatModeOff);
        assertEquals(RepeatMode.OFF, radio.player.getPlaylist().getRepeatMode());
    }

    @Test
    public void trackInfoShowsWhatTheStreamReports() throws Exception {
        StationHarness radio = new StationHarness("Radio 24199");
        // Row index 2 is the stream. The title starts with Live Stream and ends with its current
        // title, and the shoutcast text contains TrackInfoRate formatted with 128 and 5.
        assertTrue(radio.chooseFromContextMenu(2, R.string.titleTrackInfo));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.audio_info_title)).getText().toString();
        assertTrue(title, title.startsWith("Live Stream") && title.endsWith("Morning Talk"));
        assertTrue(((TextView) dialog.findViewById(R.id.audio_info_shoutcast)).getText().toString()
                .contains(radio.station.getString(R.string.TrackInfoRate, 128, 5)));
        // The description comes from the playlist data rather than the stream address, and the
        // album view is GONE for this entry.
        assertEquals("The station live", ((TextView) dialog.findViewById(R.id.audio_info_description)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.audio_info_album).getVisibility());
    }

    @Test
    public void sharesATrackAndOffersNoDownloadOrRingtone() throws Exception {
        StationHarness radio = new StationHarness("Radio 24199");
        // A fresh MenuBuilder filled by onCreateOptionsMenu has no menu_item_share, so sharing is
        // reached from the context menu.
        MenuBuilder menu = new MenuBuilder(radio.station);
        ((Radio24199) radio.station).onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.menu_item_share));
        assertTrue(radio.chooseFromContextMenu(1, R.string.share));
        Intent shared = shadowOf(radio.station).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The shared text is share_body filled with the row title, a space and the track address.
        assertEquals(radio.station.getString(R.string.share_body,
                "Evening Show http://localhost:18089/radio24199/show.mp3"), shared.getStringExtra(Intent.EXTRA_TEXT));
        // chooseFromContextMenu returns false for the ringtone, notification sound and alarm sound
        // titles, so none of them can be chosen for row 1.
        assertFalse(radio.chooseFromContextMenu(1, R.string.ringtone));
        assertFalse(radio.chooseFromContextMenu(1, R.string.notification_sound));
        assertFalse(radio.chooseFromContextMenu(1, R.string.alarm_sound));
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        StationHarness radio = new StationHarness("Radio 24199");
        assertTrue(radio.chooseFromOptionsMenu(R.id.menu_about));
        // About is a managed dialog with id 0, read back as the shadow activity's last shown
        // dialog id.
        assertEquals(Integer.valueOf(0), shadowOf(radio.station).getLastShownDialogId());
    }

    @Test
    public void itsPlayerButtonsStepTracksAndSetTheModes() throws Exception {
        // The shared harness routine receives this station's ids for stepping back, stepping on,
        // playlist mode and repeat mode, in the order its name gives them.
        new StationHarness("Radio 24199").stepsBackAndOnAndSetsTheModes(R.id.prev_button, R.id.next_button,
                R.id.shuffle_button, R.id.repeat_button);
    }
}
