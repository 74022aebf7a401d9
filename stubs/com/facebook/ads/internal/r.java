/*
 * Stand-in for a part of the Facebook Audience Network SDK that the app's com.facebook.ads classes
 * call: a plain substitute written for this app, not the SDK. It makes no network calls.
 */
package com.facebook.ads.internal;

import com.facebook.ads.b;

/**
 * A failed request, reported through q.a(r); a() is the error that the ad's listener gets.
 */
public final class r {
    private final b a;

    public r(b error) {
        this.a = error;
    }

    public final b a() {
        return this.a;
    }
}
