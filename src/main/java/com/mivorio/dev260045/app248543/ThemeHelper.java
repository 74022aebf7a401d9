package com.mivorio.dev260045.app248543;

import android.content.Context;

/**
 * Tells whether a named style is the one the app is built with (R.string.theme_style).
 */
final class ThemeHelper {

    /**
     * True when styleName is the app's style, e.g. "classic".
     */
    boolean getStyle(Context context, String styleName) {
        return context.getString(R.string.theme_style).equals(styleName);
    }
}
