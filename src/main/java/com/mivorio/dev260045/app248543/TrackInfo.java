package com.mivorio.dev260045.app248543;

/**
 * A stream server's status as its 7.html page gives it: listeners, stream status, bitrate and the
 * title of the song on air.
 */
public final class TrackInfo {
    private static final TrackInfo EMPTY = new TrackInfo(0, 0, 0, 0, 0, 0, "");

    private final int currentListeners;
    private final int streamStatus;
    private final int peakListeners;
    private final int maxListeners;
    private final int uniqueListeners;
    private final int bitrate;
    private final String songTitle;

    /**
     * The values in the order of the status page.
     */
    TrackInfo(int currentListeners, int streamStatus, int peakListeners, int maxListeners, int uniqueListeners,
            int bitrate, String songTitle) {
        this.currentListeners = currentListeners;
        this.streamStatus = streamStatus;
        this.peakListeners = peakListeners;
        this.maxListeners = maxListeners;
        this.uniqueListeners = uniqueListeners;
        this.bitrate = bitrate;
        this.songTitle = songTitle;
    }

    /**
     * The result when no status could be read; compared by reference.
     */
    public static TrackInfo empty() {
        return EMPTY;
    }

    public int getCurrentListeners() {
        return currentListeners;
    }

    /**
     * Non-zero while a source is on air.
     */
    public int getStreamStatus() {
        return streamStatus;
    }

    public int getPeakListeners() {
        return peakListeners;
    }

    public int getMaxListeners() {
        return maxListeners;
    }

    public int getUniqueListeners() {
        return uniqueListeners;
    }

    /**
     * In kbit/s.
     */
    public int getBitrate() {
        return bitrate;
    }

    /**
     * Empty when the server names no song.
     */
    public String getSongTitle() {
        return songTitle;
    }
}
