package com.mivorio.dev260045.app248543;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.leadbolt.ads.BannerView;

/**
 * LeadBolt's banner: a BannerView put in the inflated banner and loaded at once. A loaded ad
 * restarts the chooser's fallback. UserBannerChooser has LeadBolt switched off.
 */
final class LeadBoltAdProvider extends BannerHelper implements BannerView.Listener {

    @Override
    protected final int getLayoutId() {
        return R.layout.leadbolt_banner;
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
        banner.removeAllViews();
        BannerView ad = new BannerView(activity);
        banner.addView(ad);
        ad.load(this);
        return true;
    }

    @Override
    public final void onAdLoaded() {
        notifyListener();
    }
}
