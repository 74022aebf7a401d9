/*
 * Stand-in for a part of the Facebook Audience Network SDK that the app's com.facebook.ads classes
 * call: a plain substitute written for this app, not the SDK. It makes no network calls.
 */
package com.facebook.ads.internal;

/**
 * What a request asks for; the ads are the only kind.
 */
public enum s {
    ADS
}
