/*
 * Stand-in for a part of the Facebook Audience Network SDK that the app's com.facebook.ads classes
 * call: a plain substitute written for this app, not the SDK. It makes no network calls.
 */
package com.facebook.ads;

/**
 * Ad sizes, with the height in dp that a banner of that size takes.
 */
public enum e {
    BANNER_HEIGHT_50(50),
    INTERSTITIAL(0);

    public final int height;

    e(int height) {
        this.height = height;
    }
}
