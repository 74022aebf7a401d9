/*
 * Stand-in for a part of the Facebook Audience Network SDK that the app's com.facebook.ads classes
 * call: a plain substitute written for this app, not the SDK. It makes no network calls.
 */
package com.facebook.ads.internal.g;

import android.content.Context;
import android.view.View;

import com.facebook.ads.e;
import com.facebook.ads.internal.u;

/**
 * Size helpers.
 */
public final class k {

    /**
     * The placement type of an ad size.
     */
    public static u a(e size) {
        return size == e.INTERSTITIAL ? u.INTERSTITIAL : u.BANNER;
    }

    /**
     * Gives a banner's ad view the height of its size.
     */
    public static void a(Context context, View view, e size) {
        view.setMinimumHeight((int) (size.height * context.getResources().getDisplayMetrics().density + 0.5f));
    }
}
