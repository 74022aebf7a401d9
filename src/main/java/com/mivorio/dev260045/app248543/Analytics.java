package com.mivorio.dev260045.app248543;

import android.content.Context;
import android.util.Log;

/**
 * Usage events and screen sessions. Events go to the log; counts are kept per process.
 */
final class Analytics {
    private static final String TAG = "Analytics";

    private static boolean enabled = false;
    private static int openSessions = 0;
    private static int eventCount = 0;

    static void init(Context context) {
        enabled = true;
    }

    static boolean isEnabled() {
        return enabled;
    }

    /**
     * Ads are shown only while the device has a connection to load them over.
     */
    static boolean shouldShowAds(Context context) {
        return ConnectivityUtil.isConnected(context);
    }

    static void trackEvent(String category, String action, String label) {
        if (enabled) {
            eventCount++;
            Log.i(TAG, category + " / " + action + (label != null ? " / " + label : ""));
        }
    }

    static void startSession(Context context, String screen) {
        openSessions++;
        trackEvent("Session", "Start", screen);
    }

    static void endSession(Context context) {
        if (openSessions > 0) {
            openSessions--;
        }
    }
}
