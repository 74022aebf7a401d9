package com.mivorio.dev260045.app248543;

/**
 * Prepares the ad networks once per process.
 */
final class AdsSetup {
    private static boolean initialized = false;

    static void init() {
        initialized = true;
    }
}
