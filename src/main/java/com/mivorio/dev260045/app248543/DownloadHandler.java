package com.mivorio.dev260045.app248543;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.widget.Toast;

/**
 * Hands a download that the web page starts to the system, which picks the app to fetch it.
 */
final class DownloadHandler implements DownloadListener {
    private final Activity activity;

    DownloadHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), mimetype);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.download_not_handled, Toast.LENGTH_LONG).show();
        }
    }
}
