package com.mivorio.dev260045.app248543;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdView;
import com.facebook.ads.a;
import com.facebook.ads.b;
import com.facebook.ads.c;
import com.facebook.ads.e;

/**
 * Facebook's banner: an AdView put in the inflated banner and loaded at once. A loaded ad restarts
 * the chooser's fallback; a failed one hands the banner's parent to the chooser's next network.
 */
final class FacebookBannerAd extends BannerHelper implements c {
    private final String placementId;
    private AdView adView;

    FacebookBannerAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.facebook_banner;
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
        this.adView = new AdView(activity, this.placementId, e.BANNER_HEIGHT_50);
        this.adView.a(this);
        banner.addView(this.adView);
        this.adView.a();
        return true;
    }

    /**
     * Releases the banner of the activity that ends.
     */
    @Override
    protected final void onDestroy(Activity activity) {
        if (this.adView != null && this.adView.getContext() == activity) {
            this.adView.b();
            this.adView = null;
        }
    }

    @Override
    public final void a(a ad) {
        notifyListener();
    }

    @Override
    public final void a(a ad, b error) {
        View banner = (View) ((View) ad).getParent();
        dispatchBannerView((Activity) ((View) ad).getContext(), (View) banner.getParent());
    }

    @Override
    public final void e() {
    }
}
