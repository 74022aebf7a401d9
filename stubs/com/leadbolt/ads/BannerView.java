/*
 * Stand-in for the LeadBolt ad SDK's banner, which the app's LeadBoltAdProvider calls: a plain
 * substitute written for this app, not the SDK. It makes no network calls.
 */
package com.leadbolt.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A banner: a plain grey placeholder that says "LeadBolt ad", loaded at once.
 */
public final class BannerView extends TextView {

    public interface Listener {
        void onAdLoaded();
    }

    public BannerView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(0xff333333);
        setBackgroundColor(0xffdddddd);
    }

    public final void load(Listener listener) {
        setText("LeadBolt ad");
        listener.onAdLoaded();
    }
}
