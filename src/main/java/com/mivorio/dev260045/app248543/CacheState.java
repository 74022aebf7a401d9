package com.mivorio.dev260045.app248543;

/**
 * State of a cache entry: where its download stands and, for the player's current track, how it
 * plays. FileDownloaderReceiver stores the download states, the cache-refresh tasks the play states.
 */
public enum CacheState {
    NONE,
    READY,
    QUEUED,
    DOWNLOADING,
    DOWNLOADED,
    CANCELLED,
    ERROR,
    PLAYING,
    STREAMING,
    PAUSED,
    STOPPED;

    /**
     * True only for DOWNLOADED, the state a finished download leaves.
     */
    public boolean isCached() {
        return this == DOWNLOADED;
    }
}
