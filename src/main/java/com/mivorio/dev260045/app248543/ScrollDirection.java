package com.mivorio.dev260045.app248543;

/**
 * Denotes a scrolling direction.
 */
public enum ScrollDirection {

    /**
     * No scrolling.
     */
    NONE,

    /**
     * Scrolling down.
     */
    DOWN,

    /**
     * Scrolling up.
     */
    UP
}
