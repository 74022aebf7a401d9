/*
 * Base for interstitial specs: it stores a sort order and a placement key, and each subclass's
 * createHelper builds the matching helper.
 */
package com.mivorio.dev260045.app248543;

abstract class InterstitialSpec {

    final int sortOrder;
    final String placementKey;

    public InterstitialSpec(final int sortOrder, final String placementKey) {
        this.sortOrder = sortOrder;
        this.placementKey = placementKey;
    }

    abstract InterstitialHelperBase createHelper();
}
