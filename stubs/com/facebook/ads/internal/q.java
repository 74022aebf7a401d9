/*
 * Stand-in for a part of the Facebook Audience Network SDK that the app's com.facebook.ads classes
 * call: a plain substitute written for this app, not the SDK. It makes no network calls.
 */
package com.facebook.ads.internal;

import android.view.View;

/**
 * What b_2 reports to the ad that made it (f for AdView, i for InterstitialAd). Each report does
 * nothing unless the ad overrides it.
 */
public abstract class q {

    /**
     * The ad has loaded.
     */
    public void a() {
    }

    /**
     * The banner's ad view is ready to be shown.
     */
    public void a(View view) {
    }

    /**
     * The request failed.
     */
    public void a(r result) {
    }

    /**
     * The ad was clicked.
     */
    public void b() {
    }

    /**
     * The ad was seen.
     */
    public void c() {
    }

    /**
     * The interstitial is on screen.
     */
    public void d() {
    }

    /**
     * The interstitial was closed.
     */
    public void e() {
    }
}
