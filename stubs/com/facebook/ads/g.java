/*
 * Stand-in for a part of the Facebook Audience Network SDK that the app's com.facebook.ads classes
 * call: a plain substitute written for this app, not the SDK. It makes no network calls.
 */
package com.facebook.ads;

/**
 * The impression listener that f and i look for; the app sets none.
 */
public interface g {
}
