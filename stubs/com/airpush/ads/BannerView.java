/*
 * Stand-in for the Airpush ad SDK's banner, which the app's AirpushAdProvider calls: a plain
 * substitute written for this app, not the SDK. It makes no network calls.
 */
package com.airpush.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A banner: a plain grey placeholder that says "Airpush ad", loaded at once.
 */
public final class BannerView extends TextView {

    public interface Listener {
        void onAdLoaded();
    }

    public BannerView(Context context, String appId) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(0xff333333);
        setBackgroundColor(0xffdddddd);
    }

    public final void load(Listener listener) {
        setText("Airpush ad");
        listener.onAdLoaded();
    }
}
