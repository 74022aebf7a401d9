package com.mivorio.dev260045.app248543;

/**
 * Prepares the ad networks once per process: the chooser that picks a banner network for each
 * screen.
 */
final class AdsSetup {
    private static boolean initialized = false;
    static UserBannerChooser chooser;

    static void init() {
        if (!initialized) {
            initialized = true;
            chooser = new UserBannerChooser();
        }
    }
}
