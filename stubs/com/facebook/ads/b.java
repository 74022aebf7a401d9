/*
 * Stand-in for a part of the Facebook Audience Network SDK that the app's com.facebook.ads classes
 * call: a plain substitute written for this app, not the SDK. It makes no network calls.
 */
package com.facebook.ads;

/**
 * An ad error, handed to a listener's a(ad, error).
 */
public final class b {
    /**
     * InterstitialAd.d() reports this when asked to show an ad that has not loaded.
     */
    public static final b e = new b();

    private b() {
    }
}
