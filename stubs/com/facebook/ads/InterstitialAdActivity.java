/*
 * Stand-in for a part of the Facebook Audience Network SDK that the app's com.facebook.ads classes
 * call: a plain substitute written for this app, not the SDK. It makes no network calls.
 */
package com.facebook.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.internal.b_2;
import com.facebook.ads.internal.view.a_2;

/**
 * The screen an interstitial is shown on: the placeholder ad with a Close button (b) over it.
 * Clicks on the ad and the screen's end (Close, back) go to the interstitial being shown.
 */
public class InterstitialAdActivity extends Activity {
    RelativeLayout a;
    View b;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.a = new RelativeLayout(this);
        TextView close = new TextView(this);
        close.setText("Close");
        close.setOnClickListener(new j(this));
        this.b = close;
        setContentView(this.a);
        new a_2(this).a(new l(this));
    }

    @Override
    protected void onDestroy() {
        a(b_2.DISMISSED);
        super.onDestroy();
    }

    final void a(String event) {
        if (b_2.showing != null) {
            b_2.showing.a(event);
        }
    }
}
