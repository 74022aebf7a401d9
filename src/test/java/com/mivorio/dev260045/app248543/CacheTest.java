/*
 * Exercises the audio cache service under Robolectric against a loopback HTTP server with three
 * paths: a complete audio file, an HTML page, and an audio response that stalls partway through.
 * Each test asks the service to download, cancel, delete or switch its map file. It then runs the
 * worker services the service started by hand, and checks the states broadcast for the uri, the
 * state the service reports and the file on disk. Two latches are shared between the test thread
 * and the server's handler thread. They let the cancel test act while a download is still partway
 * through its body.
 */
package com.mivorio.dev260045.app248543;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {
    /**
     * A 20000-byte body. It is static, so the server handlers and the assertions share this one
     * array, which setUp fills with 7s before every test.
     */
    private static final byte[] AUDIO = new byte[20000];

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counted down by the slow handler once its first 1000 bytes are flushed, so the test knows
     * the download is under way.
     */
    private final CountDownLatch slowStarted = new CountDownLatch(1);
    /**
     * Counted down by the cancel test, or by tearDown, to let the slow handler write the rest and
     * finish.
     */
    private final CountDownLatch slowRelease = new CountDownLatch(1);
    private HttpServer server;
    private String base;
    private AudioCacheService service;

    @Before
    public void setUp() throws Exception {
        Arrays.fill(AUDIO, (byte) 7);
        // Port 0 lets the system pick a free port. The real port is read back into base once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/track.mp3", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
            // A fixed length of 20000 sends a Content-Length header. The length 0 used by the
            // other two handlers makes the server send a chunked body with no length.
            exchange.sendResponseHeaders(200, AUDIO.length);
            exchange.getResponseBody().write(AUDIO);
            exchange.close();
        });
        server.createContext("/page.html", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<html></html>".getBytes());
            exchange.close();
        });
        // Sends part of the file, then holds the rest back until the test lets it go.
        server.createContext("/slow.mp3", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
            exchange.sendResponseHeaders(200, 0);
            OutputStream body = exchange.getResponseBody();
            body.write(AUDIO, 0, 1000);
            // The flush puts the first 1000 bytes on the wire before the handler blocks, so the
            // client has really started reading.
            body.flush();
            slowStarted.countDown();
            try {
                // The wait gives up after 10 seconds, so a test that never releases the latch
                // still lets the handler end.
                slowRelease.await(10, TimeUnit.SECONDS);
                // The whole array follows the first 1000 bytes, so a slow body that is let through
                // in full is 21000 bytes long.
                body.write(AUDIO);
            } catch (Exception e) {
                // the client has gone
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        service = Robolectric.buildService(AudioCacheService.class).create().get();
    }

    @After
    public void tearDown() {
        // The handler may still be waiting on the latch. Releasing it first stops it from sitting
        // out its 10-second wait after the server is stopped with no grace period.
        slowRelease.countDown();
        server.stop(0);
    }

    /** Runs each worker service that was started, as the system would, and delivers its broadcasts. */
    @SuppressWarnings("unchecked")
    private void runStartedServices() throws Exception {
        Intent intent;
        // Each call pops one started-service intent. The loop therefore also runs any service that
        // an earlier worker started while it ran.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // The worker class is taken from the intent's component name, and each such component
            // is treated as an IntentService subclass.
            Class<? extends IntentService> worker = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            // handleIntent runs onHandleIntent synchronously on the test thread, so the download
            // has finished when this line returns.
            Robolectric.buildIntentService(worker, intent).create().handleIntent().destroy();
            // Idling the main looper delivers the broadcasts and posted work the worker queued
            // before the next worker runs.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The states the service announced for the uri, in order. */
    private List<CacheState> announcedStates(String uri) {
        List<CacheState> states = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Only status-change broadcasts whose file extra matches the uri are kept. The status
            // extra holds an enum name, and valueOf throws on any other string.
            if (AudioCacheService.BROADCAST_STATUS_CHANGE.equals(intent.getAction()) && uri.equals(intent.getStringExtra(AudioCacheService.FILE))) {
                states.add(CacheState.valueOf(intent.getStringExtra(AudioCacheService.STATUS)));
            }
        }
        return states;
    }

    private String lastBroadcast() {
        List<Intent> intents = shadowOf(app).getBroadcastIntents();
        // This assumes at least one broadcast was sent; with none, the index is -1 and get throws.
        return intents.get(intents.size() - 1).getAction();
    }

    @Test
    public void downloadGoesFromQueuedThroughDownloadingToDownloaded() throws Exception {
        String uri = base + "/track.mp3";
        // The third argument comes back as the AUTOPLAY extra of the final DOWNLOADED broadcast
        // checked below. Before any worker runs, the state is already QUEUED.
        assertTrue(service.download(uri, false, true));
        assertEquals(CacheState.QUEUED, service.getState(uri));

        runStartedServices();

        assertEquals(Arrays.asList(CacheState.QUEUED, CacheState.DOWNLOADING, CacheState.DOWNLOADED), announcedStates(uri));
        assertTrue(service.getItem(uri).isReady());
        assertTrue(service.getLocalPath(uri).startsWith(service.getCachePath() + "/"));
        assertArrayEquals(AUDIO, Files.readAllBytes(new File(service.getLocalPath(uri)).toPath()));
        Intent downloaded = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(AudioCacheService.BROADCAST_DOWNLOADED, downloaded.getAction());
        assertTrue(downloaded.getBooleanExtra(AudioCacheService.AUTOPLAY, false));
    }

    @Test
    public void aCachedFileIsServedAgainWithoutDownloading() throws Exception {
        String uri = base + "/track.mp3";
        service.download(uri, false, false);
        runStartedServices();

        // When the file is already cached, download still returns true. It starts no worker,
        // announces ALREADY_IN_CACHE, and reports READY rather than DOWNLOADED.
        assertTrue(service.download(uri, false, false));

        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(AudioCacheService.BROADCAST_ALREADY_IN_CACHE, lastBroadcast());
        assertEquals(CacheState.READY, service.getState(uri));
    }

    @Test
    public void aPageInsteadOfAudioIsRefused() throws Exception {
        String uri = base + "/page.html";
        service.download(uri, false, false);
        runStartedServices();

        // The server answers with a text/html content type. That download ends in ERROR, and no
        // file is left at the local path.
        assertEquals(CacheState.ERROR, service.getState(uri));
        assertFalse(new File(service.getLocalPath(uri)).exists());
    }

    @Test
    public void cancelStopsTheRunningDownload() throws Exception {
        String uri = base + "/slow.mp3";
        service.download(uri, false, false);
        // The downloader is built and driven by hand instead of through runStartedServices.
        // handleIntent would block the test thread on the stalled response, so the first intent
        // runs on a thread of its own.
        FileDownloader downloader = Robolectric.buildIntentService(FileDownloader.class).create().get();
        Intent download = shadowOf(app).getNextStartedService();
        Thread worker = new Thread(() -> downloader.onHandleIntent(download));
        worker.start();
        assertTrue(slowStarted.await(10, TimeUnit.SECONDS));
        // Idling delivers the DOWNLOADING announcement queued while the first bytes arrived.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CacheState.DOWNLOADING, service.getState(uri));

        service.cancelDownload(uri);
        // The cancel intent goes, with start id 2, to the same downloader instance whose worker
        // thread is still in onHandleIntent.
        downloader.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        // Releasing the server lets the blocked read return so the worker can finish. The join
        // waits at most 10 seconds.
        slowRelease.countDown();
        worker.join(10000);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(CacheState.CANCELLED, service.getState(uri));
        assertFalse(new File(service.getLocalPath(uri)).exists());
        // Neither the finished file nor its ".part" file may remain after a cancel.
        assertFalse(new File(service.getLocalPath(uri) + ".part").exists());
    }

    @Test
    public void deleteRemovesTheFileAndResetsTheState() throws Exception {
        String uri = base + "/track.mp3";
        service.download(uri, false, false);
        runStartedServices();
        File file = new File(service.getLocalPath(uri));

        // Running AsyncTask work inline makes the deletion's background step complete inside
        // deleteCachedFile. Idling the looper then delivers its result on the main thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        assertTrue(service.deleteCachedFile(uri));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(file.exists());
        // After a delete the state is READY while the item is not ready, so READY alone does not
        // mean a local copy exists.
        assertEquals(CacheState.READY, service.getState(uri));
        assertFalse(service.getItem(uri).isReady());
        assertEquals(AudioCacheService.BROADCAST_DELETED, lastBroadcast());
    }

    @Test
    public void theCacheMapIsSavedAndLoadedBackWhenStationsSwitchFiles() throws Exception {
        String uri = base + "/track.mp3";
        // The service is pointed at Radio24225's map file before downloading, so the download is
        // recorded in that map.
        service.queueFile("Radio24225_cache.dat");
        runStartedServices();
        service.download(uri, false, false);
        runStartedServices();

        // Another station's file: the first is saved, the second (not saved yet) loads empty.
        service.queueFile("Radio24154_cache.dat");
        runStartedServices();
        assertFalse(service.isCached(uri));

        // Switching back loads the saved map. The uri returns as DOWNLOADED, and its file is still
        // on disk.
        service.queueFile("Radio24225_cache.dat");
        runStartedServices();
        assertEquals(CacheState.DOWNLOADED, service.getState(uri));
        assertTrue(service.getItem(uri).isReady());
        assertTrue(new File(service.getLocalPath(uri)).exists());
    }
}
