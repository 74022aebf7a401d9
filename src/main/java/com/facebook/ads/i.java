/*
 * Turns the events from an InterstitialAd's b_2 into state changes on that ad and calls to its o
 * listener. The loaded flag and the showing flag are changed before the listener hears of the
 * event, so a listener that calls back into the ad sees the new state.
 */
package com.facebook.ads;

import android.view.View;

final class i extends com.facebook.ads.internal.q {
    final InterstitialAd a;

    i(InterstitialAd ad) {
    	super();
    	this.a = ad;
    }

    @Override
    public final void a() {
    	// The ad is marked as loaded before the listener is told, so a listener that calls d()
    	// from its a(ad) finds the ad ready to show.
    	InterstitialAd.access$2500(this.a);
        if(this.a.g != null) {
            o listener = this.a.g;
            InterstitialAd ad = this.a;
            listener.a(ad);
        }
    }

    /**
     * Views delivered here are ignored. The interstitial is not placed by this callback.
     */
    @Override
    public final void a(View view) {
    }

    /**
     * Only the error is passed on. e_3 stays false, so a later d() reports b.e.
     */
    @Override
    public final void a(com.facebook.ads.internal.r result) {
        if(this.a.g != null) {
            o listener = this.a.g;
            InterstitialAd ad = this.a;
            listener.a(ad, result.a());
        }
    }

    @Override
    public final void b() {
        if(this.a.g != null) {
            o listener = this.a.g;
            InterstitialAd ad = this.a;
            listener.e();
        }
    }

    @Override
    public final void c() {
        if(this.a.h != null) {
            g otherListener = this.a.h;
            InterstitialAd ad = this.a;
        }

        if(this.a.g instanceof g && this.a.g != this.a.h) {
            o listener = this.a.g;
            InterstitialAd ad = this.a;
        }
    }

    @Override
    public final void d() {
        if(this.a.g != null) {
            o listener = this.a.g;
            InterstitialAd ad = this.a;
        }
    }

    @Override
    public final void e() {
    	// The showing flag is cleared and the loader is released before the listener's c() runs,
    	// so the listener can call a() again without getting an IllegalStateException.
    	InterstitialAd.access$2700(this.a);
        if(this.a.d != null) {
        	this.a.d.c();
        	InterstitialAd.access$2900(this.a);
        }

        if(this.a.g != null) {
            o listener = this.a.g;
            InterstitialAd ad = this.a;
            listener.c();
        }
    }
}
