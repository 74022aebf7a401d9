/*
 * Interstitial spec that stores the given order and key and whose createHelper returns a new keyed
 * interstitial helper, built from a fixed ad unit id string, on each call.
 */
package com.mivorio.dev260045.app248543;

final class KeyedInterstitialSpec extends InterstitialSpec {
    KeyedInterstitialSpec(final int sortOrder, final String placementKey) {
        super(sortOrder, placementKey);
    }

    @Override
    final InterstitialHelperBase createHelper() {
        return new KeyedInterstitialHelper("YOUR_INTERSTITIAL_AD_UNIT_ID");
    }
}
