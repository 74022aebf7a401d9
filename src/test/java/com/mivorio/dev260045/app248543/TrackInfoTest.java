/*
 * Tests time formatting and two background tasks. For the status-page tests, a real HTTP server is
 * bound to a free loopback port, and each test registers the paths it needs. Task work runs
 * synchronously at execute(), and callbacks arrive when the main looper is idled. The tag test
 * uses the shadow metadata retriever's per-URL table instead of the server.
 */
package com.mivorio.dev260045.app248543;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class TrackInfoTest {
    private HttpServer server;
    private String base;
    /**
     * trackInfo and metadata capture what the task callbacks deliver.
     */
    private TrackInfo trackInfo;
    private TrackMetadata metadata;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; the base URL is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The tasks' background work runs at execute(); their results wait on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        // Stops at once, without waiting for exchanges in progress.
        server.stop(0);
    }

    /**
     * Each test serves a path at most once; the server rejects a second context for the same path.
     */
    private void serve(String path, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            // The body length is known up front, so the response is sent with a fixed length.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @Test
    public void formatsMinutesAndSecondsUnderAnHour() {
        assertEquals("0:00", TimeFormatter.format(0));
        // Partial seconds are dropped: 999 ms is still 0:00, and 65000 ms is 1 min 5 s.
        assertEquals("0:00", TimeFormatter.format(999));
        assertEquals("1:05", TimeFormatter.format(65000));
        // 3599999 ms is the largest value shown without an hours field.
        assertEquals("59:59", TimeFormatter.format(3599999));
    }

    @Test
    public void formatsHoursFromAnHourOn() {
        assertEquals("1:00:00", TimeFormatter.format(3600000));
        // 36123000 ms is 10 h 2 min 3 s; hours get no leading zero.
        assertEquals("10:02:03", TimeFormatter.format(36123000));
    }

    @Test
    public void streamStatusIsReadFromTheServersStatusPage() {
        // The task is handed the /stream URL, yet reads the status page at /7.html on the same
        // host. The fields are comma-separated, and the title keeps its own comma.
        serve("/7.html", "<html><body>12,1,40,100,30,128,Artist - Song, Part 2</body></html>");
        new ArtworkTask(info -> trackInfo = info).execute(base + "/stream");
        // Idling delivers the task's result to the callback.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(12, trackInfo.getCurrentListeners());
        assertEquals(1, trackInfo.getStreamStatus());
        assertEquals(40, trackInfo.getPeakListeners());
        assertEquals(100, trackInfo.getMaxListeners());
        assertEquals(30, trackInfo.getUniqueListeners());
        assertEquals(128, trackInfo.getBitrate());
        assertEquals("Artist - Song, Part 2", trackInfo.getSongTitle());
    }

    @Test
    public void aStreamWithoutStatusPageGivesEmptyInfo() {
        // Only /stream is served here, so the status page request fails.
        serve("/stream", "not a status page");
        new ArtworkTask(info -> trackInfo = info).execute(base + "/stream");
        shadowOf(Looper.getMainLooper()).idle();

        // assertSame: failure yields the shared empty instance, not a new object.
        assertSame(TrackInfo.empty(), trackInfo);
    }

    @Test
    public void tagsOfARemoteTrackAreDelivered() {
        String track = base + "/a.mp3";
        ShadowMediaMetadataRetriever.addMetadata(track, MediaMetadataRetriever.METADATA_KEY_TITLE, "Song");
        // The album-artist tag is expected back as the artist.
        ShadowMediaMetadataRetriever.addMetadata(track, MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, "Band");
        ShadowMediaMetadataRetriever.addMetadata(track, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Album");
        ShadowMediaMetadataRetriever.addMetadata(track, MediaMetadataRetriever.METADATA_KEY_YEAR, "1999");
        new RemoteInfoTask(tags -> metadata = tags).execute(track);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Song", metadata.getTitle());
        assertEquals("Band", metadata.getArtist());
        assertEquals("Album", metadata.getAlbum());
        assertEquals("1999", metadata.getYear());
    }
}
