/*
 * Click listener that closes its InterstitialAdActivity by calling finish(), whichever view was
 * clicked.
 */
package com.facebook.ads;

import android.view.View;

final class j implements android.view.View.OnClickListener {
    final InterstitialAdActivity a;

    j(InterstitialAdActivity activity) {
    	this.a = activity;
    }

    @Override
    public final void onClick(View view) {
    	this.a.finish();
    }
}
