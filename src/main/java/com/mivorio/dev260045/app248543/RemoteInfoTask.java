/*
 * Fetches the tags of a remote track on a background thread and hands them to a MetadataListener
 * on the main thread. The URL must be the first argument to execute; doInBackground passes it to
 * loadMetadata, and the TrackMetadata it returns becomes onPostExecute's result. Cancelling clears
 * the listener, and onPostExecute also checks isCancelled, so a cancelled task reports nothing.
 */
package com.mivorio.dev260045.app248543;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads the tags of a track at a URL off the main thread and hands a TrackMetadata to the
 * callback.
 */
public final class RemoteInfoTask extends AsyncTask implements CancellableOperation {
    /**
     * Set to null by onCancelled, so onPostExecute checks for null before calling it.
     */
    private MetadataListener callback;

    public RemoteInfoTask(MetadataListener callback) {
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Only the first parameter is read, and a value that is not a String fails this cast.
        return loadMetadata((String) params[0]);
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (!isCancelled() && this.callback != null) {
            this.callback.onMetadata((TrackMetadata) result);
        }
    }

    @Override
    protected final void onCancelled() {
        this.callback = null;
    }

    /**
     * The retriever reads the file over HTTP; the keys are those AssetMediaMetadataTask reads. A
     * track that can't be read gives TrackMetadata.empty().
     */
    private static TrackMetadata loadMetadata(String uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(uri, new HashMap<String, String>());
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            // Falls back to the album artist tag, so a file tagged only with album artist still
            // gets an artist.
            if (artist == null) {
                artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
            }
            return new TrackMetadataBuilder().title(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                    .artist(artist).album(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
                    .year(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
                    .duration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                    .genre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE)).build();
        } catch (RuntimeException e) {
            return TrackMetadata.empty();
        } finally {
            try {
                // Runs after both the built result and the empty one, so the retriever is released
                // on every path.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
