/*
 * Stand-in for a part of the Facebook Audience Network SDK that the app's com.facebook.ads classes
 * call: a plain substitute written for this app, not the SDK. It makes no network calls.
 */
package com.facebook.ads.internal;

/**
 * Placement types: a banner is shown in its AdView, an interstitial on its own screen.
 */
public enum u {
    BANNER,
    INTERSTITIAL
}
