package com.mivorio.dev260045.app248543;

import android.content.Context;

/**
 * The interstitial of the network that names its ads by an ad unit id. No part of that network's
 * SDK is in the app, so, as BannerHelperBlank for banners, it never has an ad: load does nothing
 * and show returns false.
 */
final class KeyedInterstitialHelper extends InterstitialHelperBase {

    KeyedInterstitialHelper(String adUnitId) {
    }

    @Override
    final void load(Context context) {
    }

    @Override
    final boolean show(Runnable onDismissed) {
        return false;
    }
}
