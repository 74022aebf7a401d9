/*
 * Relays callbacks from the q base class to an AdView. A presented view replaces all of the
 * AdView's children, and the AdView's listener f is told of success. A failed result's a() is
 * passed on as the error, and b() becomes the listener's e().
 */
package com.facebook.ads;

import android.view.View;

import com.facebook.ads.internal.view.a_2;

final class f extends com.facebook.ads.internal.q {
    final AdView a;

    f(AdView adView) {
    	super();
    	this.a = adView;
    }

    /**
     * Calls b() on the AdView's d, and only when d has been set.
     */
    @Override
    public final void a() {
        if(this.a.d != null) {
        	this.a.d.b();
        }
    }

    @Override
    public final void a(View view) {
        // The null check comes before removeAllViews, so a null view never leaves the AdView
        // empty.
        if(view == null) {
            throw new IllegalStateException("Cannot present null view");
        }

        this.a.h = view;
        // Removing the children first keeps the newest view as the only child.
        this.a.removeAllViews();
        this.a.addView(this.a.h);
        // Only views of type a_2 are handed to k.a, together with the AdView's b and c.
        if((this.a.h instanceof a_2)) {
            com.facebook.ads.internal.g.k.a(this.a.b, this.a.h, this.a.c);
        }

        if(this.a.f != null) {
            this.a.f.a(this.a);
        }
    }

    @Override
    public final void a(com.facebook.ads.internal.r result) {
        if(this.a.f != null) {
            c listener = this.a.f;
            AdView adView = this.a;
            listener.a(adView, result.a());
        }
    }

    @Override
    public final void b() {
        if(this.a.f != null) {
            c listener = this.a.f;
            AdView adView = this.a;
            listener.e();
        }
    }

    @Override
    public final void c() {
        if(this.a.g != null) {
            g otherListener = this.a.g;
            AdView adView = this.a;
        }

        if(this.a.f instanceof g && this.a.f != this.a.g) {
            c listener = this.a.f;
            AdView adView = this.a;
        }
    }
}
