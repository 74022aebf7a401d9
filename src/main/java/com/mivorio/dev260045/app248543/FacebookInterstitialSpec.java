/*
 * Interstitial spec that stores the given order and key and whose createHelper returns a new
 * Facebook interstitial helper, built from a fixed placement id string, on each call.
 */
package com.mivorio.dev260045.app248543;

final class FacebookInterstitialSpec extends InterstitialSpec {
    FacebookInterstitialSpec(final int sortOrder, final String placementKey) {
        super(sortOrder, placementKey);
    }

    @Override
    final InterstitialHelperBase createHelper() {
        return new FacebookInterstitialHelper("YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
    }
}
