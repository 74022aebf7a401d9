/*
 * Robolectric tests of AudioService through its start commands and broadcasts: play, pause and
 * resume, stop, next and previous, rewind, the end-of-track rules for no repeat, one-track repeat,
 * repeat-all and shuffle, open errors, and the RepeatingTask timer. Every test starts from a
 * service bound the way a station binds it, holding three shadow tracks of LENGTH ms each. Results
 * are read back from the broadcast intents the application recorded, the shadow player's data
 * source and the playlist's state. The last two tests drive a whole station through StationHarness
 * and rewrite the status page LocalServer serves, restoring it after each test.
 */
package com.mivorio.dev260045.app248543;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
    /**
     * Prefix for the app's action, broadcast and extra names.
     */
    private static final String P = "com.mivorio.dev260045.app248543.";
    private static final String[] URLS = {
        "http://127.0.0.1/one.mp3", "http://127.0.0.1/two.mp3", "http://127.0.0.1/three.mp3"};
    private static final int LENGTH = 10000;

    private Application app;
    private AudioService service;
    private Playlist playlist;
    private Path statusPage;
    private byte[] servedStatus;

    /** Binds as a station does, and hands the service a playlist of three 10 s tracks. */
    @Before
    public void bindWithPlaylist() {
        for (String url : URLS) {
            // Each URL gets a 10000 ms duration and no preparation delay, so prepare finishes at
            // once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
        }
        app = RuntimeEnvironment.getApplication();
        // Binding AudioCacheService hands back the binder of a service created here.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioCacheService.class),
                Robolectric.buildService(AudioCacheService.class).create().get().onBind(null));
        Intent bind = new Intent(P + "audio.action.START", null, app, AudioService.class);
        AudioService created = Robolectric.buildService(AudioService.class, bind).create().get();
        // The service under test comes from the binder, as a bound client would get it.
        service = (AudioService) ((ServiceBinder) created.onBind(bind)).getService();
        playlist = new PlaylistBuilder("Radio24225/test", "Test")
                .addTracks(URLS, new String[] {"One", "Two", "Three"}, new String[] {"", "", ""},
                        new String[] {"uri", "uri", "uri"})
                .build();
        service.setPlaylist(playlist);
        service.refresh();
        idle(0);
    }

    private void send(String action, int index) {
        Intent intent = new Intent(action, null, app, service.getClass());
        // The index goes in the TRACK_INDEX extra; onStartCommand is called directly, not through
        // startService.
        intent.putExtra(P + "extra.TRACK_INDEX", index);
        service.onStartCommand(intent, 0, 1);
        idle(0);
    }

    /** LocalServer's stream status page says this from now on, until the test ends. */
    private void serveStatus(String body) throws Exception {
        // The original bytes are saved only on the first rewrite, so the @After method restores
        // the page as it was before the test.
        if (statusPage == null) {
            statusPage = Paths.get(LocalServer.class.getResource("/www/7.html").toURI());
            servedStatus = Files.readAllBytes(statusPage);
        }
        Files.write(statusPage, body.getBytes("UTF-8"));
    }

    @After
    public void restoreStatusPage() throws IOException {
        if (statusPage != null) {
            Files.write(statusPage, servedStatus);
        }
    }

    /**
     * Advances the main looper's clock by millis and runs every task due by then; 0 runs only what
     * is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private List<Intent> broadcasts(String name) {
        List<Intent> found = new ArrayList<Intent>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Only broadcasts whose action is the prefix plus broadcast. plus the name are kept,
            // in the order they were sent.
            if ((P + "broadcast." + name).equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    private String lastState() {
        List<Intent> states = broadcasts("STATE_CHANGED");
        // Fails with an index error if no STATE_CHANGED broadcast was sent yet.
        return states.get(states.size() - 1).getStringExtra(P + "extra.STATE");
    }

    private DataSource playing() {
        return shadowOf(service.player).getDataSource();
    }

    @Test
    public void playsTheTrackOfTheIndex() {
        send(service.getPlayAction(), 1);
        assertEquals("Playing", lastState());
        List<Intent> states = broadcasts("STATE_CHANGED");
        // The state just before Playing must be Preparing.
        assertEquals("Preparing", states.get(states.size() - 2).getStringExtra(P + "extra.STATE"));
        assertEquals(1, broadcasts("TRACK_CHANGED").size());
        // The now-playing text is the second track's title.
        assertEquals("Two", broadcasts("NOW_PLAYING_TEXT_CHANGED").get(0).getStringExtra(P + "extra.NOW_PLAYING_TEXT"));
        assertEquals(DataSource.toDataSource(URLS[1]), playing());
        assertEquals(1, playlist.getCurrentIndex());
        assertEquals(PlaybackState.Playing, playlist.getPlayerState());
    }

    @Test
    public void pausesAndResumesWhereItWas() {
        send(service.getPlayAction(), 0);
        idle(3000);
        send(service.getPauseAction(), 0);
        assertEquals("Paused", lastState());
        int position = service.getPosition();
        // After 3000 ms of playing the position is at least 3000.
        assertTrue(position >= 3000);
        idle(2000);
        send(service.getPlayAction(), 0);
        assertEquals("Playing", lastState());
        // The 2000 ms spent paused did not move the position.
        assertEquals(position, service.getPosition());

        // another row played while paused: the station makes it current first
        send(service.getPauseAction(), 0);
        playlist.setCurrentIndex(1);
        // Playing index 1 after setCurrentIndex(1) switches the current item to the second track.
        send(service.getPlayAction(), 1);
        assertEquals("Two", service.getCurrentItem().getTitle());
    }

    @Test
    public void stopsAndSendsThePositionMeanwhile() {
        send(service.getPlayAction(), 0);
        idle(2000);
        List<Intent> positions = broadcasts("POSITION_CHANGED");
        // After 2000 ms of playing, the last reported position is at least 1500, a margin below
        // the time played.
        assertTrue(positions.get(positions.size() - 1).getIntExtra(P + "extra.SEEK_POSITION", 0) >= 1500);
        send(service.getStopAction(), 0);
        assertEquals("Stopped", lastState());
        // A stopped service reports position -1.
        assertEquals(-1, service.getPosition());
        assertEquals(PlaybackState.Stopped, playlist.getPlayerState());
    }

    @Test
    public void nextAndPreviousMoveThroughThePlaylist() {
        send(service.getPlayAction(), 0);
        send(service.getNextAction(), 0);
        assertEquals(DataSource.toDataSource(URLS[1]), playing());
        assertEquals("Playing", lastState());
        send(service.getPreviousAction(), 0);
        assertEquals(DataSource.toDataSource(URLS[0]), playing());
        assertEquals(0, playlist.getCurrentIndex());
    }

    @Test
    public void aTimerStoppedByItsOwnTickTicksNoMore() {
        int[] ticks = {0};
        RepeatingTask[] timer = new RepeatingTask[1];
        timer[0] = new RepeatingTask(() -> {
            ticks[0]++;
            // The task stops itself inside its first tick.
            timer[0].stop();
        });
        timer[0].start();
        idle(3000);
        timer[0].start();
        idle(600);
        // One tick in the first 3000 ms despite the long wait, and one more within 600 ms of the
        // restart, gives 2.
        assertEquals(2, ticks[0]);
    }

    @Test
    public void rewindGoesBackToTheStart() {
        send(service.getPlayAction(), 0);
        idle(4000);
        service.rewind();
        idle(0);
        List<Intent> positions = broadcasts("POSITION_CHANGED");
        // The latest position broadcast after rewind is 0, and playback continues.
        assertEquals(0, positions.get(positions.size() - 1).getIntExtra(P + "extra.SEEK_POSITION", -1));
        assertEquals("Playing", lastState());
    }

    @Test
    public void stopsAfterTheLastTrackWithoutRepeat() {
        send(service.getPlayAction(), 2);
        // 10500 ms is 500 ms past the end of the 10000 ms last track.
        idle(LENGTH + 500);
        assertEquals("Stopped", lastState());
        // With no repeat the playlist's index falls to -1 after the last track.
        assertEquals(-1, playlist.getCurrentIndex());
    }

    @Test
    public void repeatsTheSameTrack() {
        service.setRepeatMode(RepeatMode.ONE_TRACK);
        send(service.getPlayAction(), 2);
        idle(LENGTH + 500);
        assertEquals("Playing", lastState());
        assertEquals(2, playlist.getCurrentIndex());
        // Two TRACK_CHANGED broadcasts: one for the play command and one for the repeat.
        assertEquals(2, broadcasts("TRACK_CHANGED").size());
    }

    @Test
    public void wrapsToTheFirstTrackWhenAllRepeat() {
        service.setRepeatMode(RepeatMode.ALL_TRACKS);
        send(service.getPlayAction(), 2);
        idle(LENGTH + 500);
        assertEquals("Playing", lastState());
        // With repeat-all, the end of the last track, index 2, starts URLS[0].
        assertEquals(DataSource.toDataSource(URLS[0]), playing());
    }

    @Test
    public void shuffleGoesOnToAnotherTrack() {
        playlist.setPlaylistMode(PlaylistMode.SHUFFLE);
        send(service.getPlayAction(), 2);
        idle(LENGTH + 500);
        assertEquals("Playing", lastState());
        // Shuffle must leave index 2; which track comes next is not checked.
        assertNotEquals(2, playlist.getCurrentIndex());
    }

    @Test
    public void aTrackThatCantBeOpenedSendsAnError() {
        // The shadow player throws this IOException when given the second URL.
        ShadowMediaPlayer.addException(DataSource.toDataSource(URLS[1]), new IOException("unreachable"));
        send(service.getPlayAction(), 1);
        assertEquals(service.getString(R.string.player_error_playback),
                broadcasts("ERROR").get(0).getStringExtra(P + "extra.ERROR_MESSAGE"));
        // After the open error the state ends as Stopped.
        assertEquals("Stopped", lastState());
    }

    @Test
    public void aPlayingStreamShowsItsTitleOnAirAndFollowsIt() throws Exception {
        StationHarness radio = new StationHarness("Radio 24225");
        int before = shadowOf(radio.app).getBroadcastIntents().size();
        // Clicks row 2 of the station's list.
        radio.list().performItemClick(null, 2, 2);
        radio.settle();
        assertEquals("Morning Talk", radio.text(R.id.player_item_title));
        assertEquals("Morning Talk", radio.player.getCurrentItem().getTitle());
        assertTrue(radio.sentSince(before).contains(P + "broadcast.TRACK_CHANGED"));

        // The status page's last comma-separated field is what the player takes as the on-air
        // title.
        serveStatus("<html><body>3,1,9,100,5,128,Evening News</body></html>");
        // Waiting MOBILE_METADATA_DELAY lets the service read the status page again.
        idle(AudioService.MOBILE_METADATA_DELAY);
        assertEquals("Evening News", radio.text(R.id.player_item_title));
        assertEquals("Evening News", radio.player.getNowPlayingText());

        // its third button stops, and the stream is asked no more
        radio.click(R.id.NextButton);
        serveStatus("<html><body>3,1,9,100,5,128,Late Show</body></html>");
        idle(AudioService.MOBILE_METADATA_DELAY);
        // The title still reads Evening News although the page now says Late Show.
        assertEquals("Evening News", radio.player.getCurrentItem().getTitle());
    }

    @Test
    public void aStreamWhoseStatusCantBeReadKeepsItsTitleAndReportsItsFailure() throws Exception {
        // The unreadable page is served before the station opens, so the first status read already
        // fails.
        serveStatus("not a status page");
        StationHarness radio = new StationHarness("Radio 24225");
        radio.list().performItemClick(null, 2, 2);
        radio.settle();
        // The playlist title stays in place when the status can't be parsed.
        assertEquals("Live Stream", radio.text(R.id.player_item_title));

        // A player error stops playback and puts the playback error text where the title was.
        shadowOf(radio.player.player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        radio.settle();
        assertEquals(PlaybackState.Stopped, radio.player.getState());
        assertEquals(radio.station.getString(R.string.player_error_playback), radio.text(R.id.player_item_title));
    }
}
