/*
 * Same behaviour as k: each delivered view is added to the activity's a, with b after it, and
 * strings go to a(String).
 */
package com.facebook.ads;

import android.view.View;

import com.facebook.ads.internal.view.v;

final class l implements v {
    final InterstitialAdActivity a;

    l(InterstitialAdActivity activity) {
    	this.a = activity;
    }

    @Override
    public final void a(View view) {
    	this.a.a.addView(view);
        // b goes in last so it stays on top of the delivered view. A null b is skipped.
        if(this.a.b != null) {
        	this.a.a.addView(this.a.b);
        }
    }

    @Override
    public final void a(String s) {
    	this.a.a(s);
    }
}
