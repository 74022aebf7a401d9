package com.mivorio.dev260045.app248543;

import android.content.res.Resources;
import android.view.View;

/**
 * Finds a network's banner in a view that holds banners.
 */
final class AdViewHelper {

    /**
     * A banner layout's root carries the id of the layout's own name (facebook_banner ...), so
     * this returns the view under parent, or parent itself, inflated from layoutId, or null.
     */
    static View locate(View parent, int layoutId) {
        Resources res = parent.getResources();
        return parent.findViewById(res.getIdentifier(res.getResourceEntryName(layoutId), "id", parent.getContext().getPackageName()));
    }
}
