package com.mivorio.dev260045.app248543;

/**
 * Receives a stream's status from ArtworkTask, on the main thread.
 */
public interface TrackInfoListener {
    /**
     * trackInfo is TrackInfo.empty() when no status could be read.
     */
    void onTrackInfo(TrackInfo trackInfo);
}
