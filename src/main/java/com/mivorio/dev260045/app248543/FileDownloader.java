package com.mivorio.dev260045.app248543;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads FROM_URI over HTTP(S) to TO_PATH, one request at a time, and broadcasts DOWNLOADING,
 * then DOWNLOADED, CANCELLED or ERROR (with ERROR_MESSAGE) for FileDownloaderReceiver. The file is
 * written beside TO_PATH and moved there when complete, so TO_PATH exists only for a whole file.
 * ACCEPT_HEADER is sent as the Accept header; a response whose content type starts with one of
 * UNACCEPTABLE_MIME_TYPES is refused. Action CANCEL stops the running download of FROM_URI.
 */
public class FileDownloader extends IntentService {

    static final String ACTION_CANCEL = "com.mivorio.dev260045.app248543.FileDownloader.action.CANCEL";

    static final String BROADCAST_DOWNLOADING = "com.mivorio.dev260045.app248543.FileDownloader.broadcast.DOWNLOADING";
    static final String BROADCAST_DOWNLOADED = "com.mivorio.dev260045.app248543.FileDownloader.broadcast.DOWNLOADED";
    static final String BROADCAST_CANCELLED = "com.mivorio.dev260045.app248543.FileDownloader.broadcast.CANCELLED";
    static final String BROADCAST_ERROR = "com.mivorio.dev260045.app248543.FileDownloader.broadcast.ERROR";

    static final String ACCEPT_HEADER = "com.mivorio.dev260045.app248543.extra.ACCEPT_HEADER";
    static final String UNACCEPTABLE_MIME_TYPES = "com.mivorio.dev260045.app248543.extra.UNACCEPTABLE_MIME_TYPES";

    // The download running on the worker thread, and whether a cancel for it arrived
    private volatile String currentUri;
    private volatile boolean cancelled;

    public FileDownloader() {
        super("FileDownloader");
    }

    /**
     * A cancel is seen here, on the main thread, because the worker thread is busy with the
     * download it cancels; the queued CANCEL intent itself then does nothing.
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if ((intent != null) && ACTION_CANCEL.equals(intent.getAction())) {
            final String fromUri = intent.getStringExtra(AudioCacheService.FROM_URI);
            if ((fromUri != null) && fromUri.equals(currentUri)) cancelled = true;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {

        if (ACTION_CANCEL.equals(intent.getAction())) return;

        final String fromUri = intent.getStringExtra(AudioCacheService.FROM_URI);
        final String toPath = intent.getStringExtra(AudioCacheService.TO_PATH);
        final String accept = intent.getStringExtra(ACCEPT_HEADER);
        final ArrayList<String> unacceptableTypes = intent.getStringArrayListExtra(UNACCEPTABLE_MIME_TYPES);

        cancelled = false;
        currentUri = fromUri;
        sendBroadcast(new Intent(BROADCAST_DOWNLOADING)
            .addCategory(Intent.CATEGORY_DEFAULT)
            .putExtra(AudioCacheService.FROM_URI, fromUri)
            .putExtra(AudioCacheService.TO_PATH, toPath));

        final File part = new File(toPath + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(fromUri).openConnection();
            if (accept != null) connection.setRequestProperty("Accept", accept);

            final int code = connection.getResponseCode();
            if ((code < 200) || (code > 299)) {
                throw new IOException(code + " " + connection.getResponseMessage());
            }
            final String contentType = connection.getContentType();
            if ((contentType != null) && (unacceptableTypes != null)) {
                for (String type : unacceptableTypes) {
                    if (contentType.startsWith(type)) throw new IOException(getString(R.string.cache_unacceptable_type, contentType));
                }
            }

            try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(part)) {
                final byte[] buffer = new byte[8192];
                int count;
                while (!cancelled && ((count = in.read(buffer)) != -1)) {
                    out.write(buffer, 0, count);
                }
            }

            if (cancelled) {
                part.delete();
                sendBroadcast(new Intent(BROADCAST_CANCELLED)
                    .addCategory(Intent.CATEGORY_DEFAULT)
                    .putExtra(AudioCacheService.FROM_URI, fromUri));
            } else if (part.renameTo(new File(toPath))) {
                sendBroadcast(new Intent(BROADCAST_DOWNLOADED)
                    .addCategory(Intent.CATEGORY_DEFAULT)
                    .putExtra(AudioCacheService.FROM_URI, fromUri)
                    .putExtra(AudioCacheService.TO_PATH, toPath)
                    .putExtra(AudioCacheService.AUTOPLAY, intent.getBooleanExtra(AudioCacheService.AUTOPLAY, false)));
            } else {
                throw new IOException(getString(R.string.cache_write_error, toPath));
            }
        } catch (IOException e) {
            part.delete();
            sendBroadcast(new Intent(BROADCAST_ERROR)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra(AudioCacheService.FROM_URI, fromUri)
                .putExtra(AudioCacheService.ERROR_MESSAGE, e.getMessage()));
        } finally {
            if (connection != null) connection.disconnect();
            currentUri = null;
        }
    }
}
