/*
 * Stand-in for a part of the Facebook Audience Network SDK that the app's com.facebook.ads classes
 * call: a plain substitute written for this app, not the SDK. It makes no network calls.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.internal.b_2;
import com.facebook.ads.internal.s;

/**
 * A banner. a() loads it through a b_2 whose reports f turns into this view's content and into
 * calls on the listener: loaded, failed, clicked.
 */
public class AdView extends RelativeLayout implements a {
    final Context b;
    final e c;
    b_2 d;
    c f;
    g g;
    View h;
    private final String placementId;

    public AdView(Context context, String placementId, e size) {
        super(context);
        this.b = context;
        this.c = size;
        this.placementId = placementId;
    }

    /**
     * Loads the banner.
     */
    public final void a() {
        b();
        this.d = new b_2(this.b, this.placementId, com.facebook.ads.internal.g.k.a(this.c), this.c, s.ADS, false);
        this.d.a(new f(this));
        this.d.a();
    }

    public final void a(c listener) {
        this.f = listener;
    }

    /**
     * Releases the loaded banner.
     */
    public final void b() {
        if (this.d != null) {
            this.d.c();
            this.d = null;
        }
    }
}
