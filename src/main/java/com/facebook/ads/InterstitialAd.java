/*
 * Loads and shows an interstitial ad for one placement id. a() builds a fresh b_2 loader and
 * attaches an i callback, which sets e_3 once loading succeeds and clears f and drops the loader
 * after the ad closes. d() shows the ad only when e_3 is set. Calls go a(o), then a(), then d(),
 * and b() releases the loader.
 */
package com.facebook.ads;

import android.content.Context;

import com.facebook.ads.internal.b_2;
import com.facebook.ads.internal.u;

public final class InterstitialAd implements a {
    private static final com.facebook.ads.internal.s a = com.facebook.ads.internal.s.ADS;
    b_2 d;
    private final Context b_3;
    /**
     * Set to true by i.a() through access$2500 and cleared by a() and d(), so a single load can be
     * shown at most once.
     */
    boolean e_3;
    /**
     * Set to true by d() and cleared by i.e(). While it is true, a() throws.
     */
    boolean f;
    o g;
    g h;
    private final String c;

    public InterstitialAd(Context context, String placementId) {
        super();
        this.b_3 = context;
        this.c = placementId;
    }

    /**
     * Gives the callback i a way to mark the ad as loaded. It always returns true.
     */
    static boolean access$2500(InterstitialAd ad) {
        ad.e_3 = true;
        return true;
    }

    static boolean access$2700(InterstitialAd ad) {
    	ad.f = false;
        return false;
    }

    static b_2 access$2900(InterstitialAd ad) {
    	ad.d = null;
        return null;
    }

    /**
     * Each call first calls c() on any earlier b_2 and drops it, so only one loader is held at a
     * time. It also resets e_3 so that a ready flag from a previous load is not reused.
     */
    public final void a() {
    	this.e_3 = false;
        if(this.f) {
            throw new IllegalStateException("InterstitialAd cannot be loaded while being displayed. Make sure your adapter calls adapterListener.onInterstitialDismissed().");
        }

        if(this.d != null) {
        	this.d.c();
        	this.d = null;
        }

        e type = e.INTERSTITIAL;
        u placement = com.facebook.ads.internal.g.k.a(e.INTERSTITIAL);
        this.d = new b_2(this.b_3, this.c, placement, type, InterstitialAd.a, true);
        // The callback must be attached before d.a() starts the load, or the load results would
        // not reach i.
        this.d.a(new i(this));
        this.d.a();
    }

    public final void a(o listener) {
    	this.g = listener;
    }

    public final void b() {
        if(this.d != null) {
        	this.d.c();
        	this.d = null;
        }
    }

    public final boolean c() {
        return this.e_3;
    }

    /**
     * If no load has finished, the listener gets b.e, false is returned and d is never touched.
     * Otherwise f is set so a() rejects reloads until i.e() runs, and e_3 is cleared so a second
     * call reports the error.
     */
    public final boolean d() {
        if(!this.e_3) {
            if(this.g != null) {
                o listener = this.g;
                b error = b.e;
                listener.a(this, error);
            }

            return false;
        }

        this.d.b();
        this.f = true;
        this.e_3 = false;
        return true;
    }
}
