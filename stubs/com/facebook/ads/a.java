/*
 * Stand-in for a part of the Facebook Audience Network SDK that the app's com.facebook.ads classes
 * call: a plain substitute written for this app, not the SDK. It makes no network calls.
 */
package com.facebook.ads;

/**
 * An ad: InterstitialAd, AdView and p are ads, and listeners are handed the ad that calls them.
 */
public interface a {
}
