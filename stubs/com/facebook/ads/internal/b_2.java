/*
 * Stand-in for a part of the Facebook Audience Network SDK that the app's com.facebook.ads classes
 * call: a plain substitute written for this app, not the SDK. It makes no network calls.
 */
package com.facebook.ads.internal;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.facebook.ads.InterstitialAdActivity;
import com.facebook.ads.e;
import com.facebook.ads.internal.view.a_2;
import com.facebook.ads.internal.view.v;

/**
 * Loads and shows one ad for AdView or InterstitialAd. The ad is a placeholder (a_2) that is at
 * hand at once, so a() reports it loaded straight away. A banner's placeholder goes to the
 * AdView; an interstitial's is shown by InterstitialAdActivity, which reports back through a(String).
 */
public final class b_2 implements v {
    public static final String CLICKED = "clicked";
    public static final String DISMISSED = "dismissed";

    /**
     * The interstitial that InterstitialAdActivity is showing.
     */
    public static b_2 showing;

    private final Context context;
    private final u type;
    private q listener;

    public b_2(Context context, String placementId, u type, e size, s request, boolean fullScreen) {
        this.context = context;
        this.type = type;
    }

    public final void a(q listener) {
        this.listener = listener;
    }

    /**
     * Loads the ad.
     */
    public final void a() {
        this.listener.a();
    }

    /**
     * Shows the loaded ad.
     */
    public final void b() {
        if (this.type == u.INTERSTITIAL) {
            showing = this;
            this.context.startActivity(new Intent(this.context, InterstitialAdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            this.listener.d();
        } else {
            new a_2(this.context).a(this);
        }
    }

    /**
     * Releases the ad: nothing is reported after this.
     */
    public final void c() {
        this.listener = new q() {
        };
        if (showing == this) {
            showing = null;
        }
    }

    @Override
    public final void a(View view) {
        this.listener.a(view);
    }

    @Override
    public final void a(String event) {
        if (CLICKED.equals(event)) {
            this.listener.b();
        } else if (DISMISSED.equals(event)) {
            this.listener.e();
        }
    }
}
