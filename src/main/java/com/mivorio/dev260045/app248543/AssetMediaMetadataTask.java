/*
 * Reads tag metadata from an asset file descriptor on a background thread and hands the resulting
 * TrackMetadata to a listener on the main thread. doInBackground passes the descriptor's file
 * descriptor, start offset and length to a MediaMetadataRetriever. onPostExecute delivers the
 * result unless the task was cancelled, and cancelling also drops the listener.
 */
package com.mivorio.dev260045.app248543;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;

public final class AssetMediaMetadataTask extends AsyncTask implements CancellableOperation {
    private static final String TAG = "AssetMediaMetadataTask";
    /**
     * Cleared on cancel and checked for null before each delivery.
     */
    private MetadataListener callback;

    public AssetMediaMetadataTask(MetadataListener callback) {
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Only the first execute argument is used, and it must be an AssetFileDescriptor or the
        // cast fails.
        return loadMetadata((AssetFileDescriptor) params[0]);
    }

    @Override
    protected final void onPostExecute(Object result) {
        TrackMetadata trackMetadata = (TrackMetadata) result;
        if (!isCancelled() && this.callback != null) {
            this.callback.onMetadata(trackMetadata);
        }
    }

    @Override
    protected final void onCancelled() {
        this.callback = null;
    }

    private static TrackMetadata loadMetadata(AssetFileDescriptor... params) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        if (params[0] != null) {
            try {
                AssetFileDescriptor assetFd = params[0];
                retriever.setDataSource(assetFd.getFileDescriptor(), assetFd.getStartOffset(), assetFd.getLength());
                // Artist falls back to a second key when the first yields null; any field may
                // still be null if the media has no value for it.
                return new TrackMetadataBuilder().title(retriever.extractMetadata(7)).artist(retriever.extractMetadata(2) != null ? retriever.extractMetadata(2) : retriever.extractMetadata(13)).album(retriever.extractMetadata(1)).year(retriever.extractMetadata(8)).duration(retriever.extractMetadata(9)).genre(retriever.extractMetadata(6)).build();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // Any failure, like a null descriptor, yields TrackMetadata.empty() rather than an
                // exception reaching the caller.
                return TrackMetadata.empty();
            } catch (RuntimeException e2) {
                e2.printStackTrace();
                return TrackMetadata.empty();
            } finally {
                try {
                    // Runs on every path out of the try, including the early returns.
                    retriever.release();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
        return TrackMetadata.empty();
    }
}
