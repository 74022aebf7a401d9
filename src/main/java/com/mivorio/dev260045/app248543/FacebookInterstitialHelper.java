/*
 * Wraps Facebook's interstitial ad, with this class as its listener. load must run before show;
 * until then show returns false. show stores the dismiss callback, and when c() runs it hands that
 * callback off exactly once. Every other listener callback is left empty.
 */
package com.mivorio.dev260045.app248543;

import android.content.Context;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.a;
import com.facebook.ads.b;
import com.facebook.ads.o;

/**
 * Facebook's interstitial, shown through InterstitialAd, whose listener this is.
 */
final class FacebookInterstitialHelper extends InterstitialHelperBase implements o {
    private final String placementId;
    private InterstitialAd ad;
    private Runnable onDismissed;

    FacebookInterstitialHelper(String placementId) {
        this.placementId = placementId;
    }

    @Override
    final void load(Context context) {
        // Each load call builds a new InterstitialAd for the same placement and replaces the
        // stored one.
        this.ad = new InterstitialAd(context, this.placementId);
        this.ad.a(this);
        this.ad.a();
    }

    @Override
    final boolean show(Runnable onDismissed) {
        this.onDismissed = onDismissed;
        return this.ad != null && this.ad.d();
    }

    @Override
    public final void a(a ad) {
    }

    @Override
    public final void a(a ad, b error) {
    }

    @Override
    public final void e() {
    }

    /**
     * The ad was closed.
     */
    @Override
    public final void c() {
        Runnable task = this.onDismissed;
        // The field is cleared before the task runs, so a repeated close callback does not run the
        // same task twice.
        this.onDismissed = null;
        if (task != null) {
            task.run();
        }
    }
}
