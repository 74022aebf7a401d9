/*
 * Stand-in for a part of the Facebook Audience Network SDK that the app's com.facebook.ads classes
 * call: a plain substitute written for this app, not the SDK. It makes no network calls.
 */
package com.facebook.ads;

/**
 * The kinds of full-screen ad that m maps for its switches.
 */
enum n {
    VIDEO,
    DISPLAY
}
