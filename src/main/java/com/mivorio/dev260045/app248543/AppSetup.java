package com.mivorio.dev260045.app248543;

import android.app.Activity;

/**
 * Set-up that every screen runs at the end of onCreate.
 */
final class AppSetup {

    static void init(Activity activity) {
        Analytics.init(activity);
    }
}
