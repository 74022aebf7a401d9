package com.mivorio.dev260045.app248543;

import android.content.Context;

/**
 * The listener's choices for podcast tracks.
 */
final class PodcastPreferences {
    private PodcastPreferences() {
    }

    /**
     * Where remote tracks are played from. The app offers no setting for it, so they are always
     * streamed.
     */
    static PlaybackSource getPlaybackSource(Context context) {
        return PlaybackSource.STREAM;
    }
}
