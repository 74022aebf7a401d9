package com.mivorio.dev260045.app248543;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a stream server's status page off the main thread and hands a TrackInfo to the callback.
 */
public final class ArtworkTask extends AsyncTask implements CancellableOperation {
    private TrackInfoListener callback;

    public ArtworkTask(TrackInfoListener callback) {
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadTrackInfo((String) params[0]);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // After cancellation the callback is cleared, so a late result is never delivered.
        if (!isCancelled() && this.callback != null) {
            this.callback.onTrackInfo((TrackInfo) result);
        }
    }

    @Override
    protected final void onCancelled() {
        this.callback = null;
    }

    /**
     * The status page is /7.html on the stream's server. Its body reads
     * "current,status,peak,max,unique,bitrate,song title" (the title may hold commas); a page that
     * can't be read or doesn't read so gives TrackInfo.empty().
     */
    private static TrackInfo loadTrackInfo(String streamUri) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(new URL(streamUri), "/7.html").openConnection();
            // The server sends the stream itself, not the page, to clients that aren't browsers.
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder page = new StringBuilder();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                page.append(line);
            }
            reader.close();
            String[] values = page.toString().replaceAll("<[^>]*>", "").split(",", 7);
            if (values.length < 7) {
                return TrackInfo.empty();
            }
            return new TrackInfo(Integer.parseInt(values[0].trim()), Integer.parseInt(values[1].trim()),
                    Integer.parseInt(values[2].trim()), Integer.parseInt(values[3].trim()),
                    Integer.parseInt(values[4].trim()), Integer.parseInt(values[5].trim()), values[6].trim());
        } catch (IOException e) {
            return TrackInfo.empty();
        } catch (NumberFormatException e) {
            return TrackInfo.empty();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
