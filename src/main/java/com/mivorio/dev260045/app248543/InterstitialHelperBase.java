package com.mivorio.dev260045.app248543;

import android.content.Context;

/**
 * Base for interstitial helpers, which an InterstitialSpec builds: load an ad, then show it.
 */
abstract class InterstitialHelperBase {

    abstract void load(Context context);

    /**
     * Shows the loaded ad; onDismissed runs when it is closed. Returns false when no ad is loaded.
     */
    abstract boolean show(Runnable onDismissed);
}
