/*
 * Stand-in for a part of the Facebook Audience Network SDK that the app's com.facebook.ads classes
 * call: a plain substitute written for this app, not the SDK. It makes no network calls.
 */
package com.facebook.ads.internal.view;

import android.view.View;

/**
 * Hears an ad view: a(View) when the view is ready to be shown, a(String) with an event of
 * b_2's (clicked, dismissed).
 */
public interface v {
    void a(View view);

    void a(String event);
}
