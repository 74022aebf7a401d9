package com.mivorio.dev260045.app248543;

/**
 * Where a track comes from, named in a station's track types data: a remote file (URI), a live
 * stream, an asset bundled with the app, a local file, or a remote playlist (m3u or pls) that
 * expands into tracks.
 */
public enum AudioSourceType {
    URI,
    STREAM,
    ASSET,
    FILE,
    PLAYLIST;

    public boolean isStream() {
        return this == STREAM;
    }

    public boolean isRemote() {
        return this == URI || this == STREAM || this == PLAYLIST;
    }

    public boolean isLocal() {
        return this == ASSET || this == FILE;
    }

    /**
     * Reads a track type as the data names it, e.g. "stream" or "asset"; an unknown name is a
     * remote file.
     */
    static AudioSourceType parse(String name) {
        if (name != null) {
            for (AudioSourceType type : values()) {
                if (type.name().equalsIgnoreCase(name.trim())) {
                    return type;
                }
            }
        }
        return URI;
    }
}
