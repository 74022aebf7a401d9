/*
 * Fills the inflated banner stub with an Airpush BannerView built for the given app id and starts
 * loading it at once. The base class finds the stub and inflates the layout from the two ids
 * returned here, and this network is always enabled. A loaded ad calls notifyListener on the base
 * class.
 */
package com.mivorio.dev260045.app248543;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.airpush.ads.BannerView;

/**
 * Airpush's banner: a BannerView put in the inflated banner and loaded at once. A loaded ad
 * restarts the chooser's fallback.
 */
final class AirpushAdProvider extends BannerHelper implements BannerView.Listener {
    private final String appId;

    AirpushAdProvider(String appId) {
        this.appId = appId;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.airpush_banner;
    }

    @Override
    protected final int getViewStubId() {
        return R.id.banner_stub;
    }

    @Override
    protected final boolean isEnabled() {
        return true;
    }

    @Override
    protected final boolean onBannerInflated(Activity activity, View view) {
        ViewGroup banner = (ViewGroup) view;
        // Empties the banner first, so a repeated inflation doesn't stack a second ad view.
        banner.removeAllViews();
        BannerView ad = new BannerView(activity, this.appId);
        banner.addView(ad);
        // This object is the load listener, so onAdLoaded below hears the result.
        ad.load(this);
        return true;
    }

    @Override
    public final void onAdLoaded() {
        notifyListener();
    }
}
