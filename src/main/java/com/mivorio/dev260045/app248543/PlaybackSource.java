package com.mivorio.dev260045.app248543;

/**
 * Where remote tracks are played from: streamed, or from their cached copy.
 */
public enum PlaybackSource {
    STREAM,
    CACHE
}
