package com.mivorio.dev260045.app248543;

/**
 * What a playlist does at the end of a track: move on, play the same track again, or wrap around
 * to the first track after the last.
 */
public enum RepeatMode {
    OFF,
    ONE_TRACK,
    ALL_TRACKS
}
