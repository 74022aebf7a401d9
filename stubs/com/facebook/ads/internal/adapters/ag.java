/*
 * Stand-in for a part of the Facebook Audience Network SDK that the app's com.facebook.ads classes
 * call: a plain substitute written for this app, not the SDK. It makes no network calls.
 */
package com.facebook.ads.internal.adapters;

import com.facebook.ads.q;

import java.util.List;

/**
 * The adapter that p reads a native ad's parts from; nothing in the app makes one.
 */
public interface ag {
    boolean c();

    q d();

    String e();

    String f();

    String g();

    List h();
}
