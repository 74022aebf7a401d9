package com.mivorio.dev260045.app248543;

/**
 * Where a PlaylistStore's read or write stands.
 */
public enum PlaylistStoreState {
    PENDING,
    RUNNING,
    DONE,
    FAILED,
    CANCELLED
}
