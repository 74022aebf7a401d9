/*
 * BannerHelper variant that shows nothing: it reports itself disabled, gives zero for the layout
 * and view stub ids, and returns false from the inflate and show hooks.
 */
package com.mivorio.dev260045.app248543;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class BannerHelperBlank extends BannerHelper {
    private static final String TAG = "BannerHelperBaseBlank";

    @Override
    protected final int getLayoutId() {
        // Zero is not a valid Android resource id, so nothing can be inflated from it.
        return 0;
    }

    @Override
    protected final boolean onBannerInflated(Activity activity, View bannerView) {
        return false;
    }

    @Override
    protected final boolean isEnabled() {
        return false;
    }

    @Override
    protected final int getViewStubId() {
        return 0;
    }

    @Override
    public final boolean showAnimatedBanner(Activity activity, ViewGroup parent, ScrollDirection scrollDirection) {
        return false;
    }

    @Override
    public final boolean showBanner(Activity activity) {
        return false;
    }
}
