package com.mivorio.dev260045.app248543;

/**
 * The order in which a playlist moves on: in list order, or at random.
 */
public enum PlaylistMode {
    SEQUENTIAL,
    SHUFFLE
}
