/*
 * Stand-in for a part of the Facebook Audience Network SDK that the app's com.facebook.ads classes
 * call: a plain substitute written for this app, not the SDK. It makes no network calls.
 */
package com.facebook.ads.internal.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.internal.b_2;

/**
 * The ad view: a plain grey placeholder that says "Facebook ad".
 */
public final class a_2 extends TextView {

    public a_2(Context context) {
        super(context);
        setText("Facebook ad");
        setGravity(Gravity.CENTER);
        setTextColor(0xff333333);
        setBackgroundColor(0xffdddddd);
    }

    /**
     * Hands this view to the listener and reports clicks on it.
     */
    public final void a(final v listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.a(b_2.CLICKED);
            }
        });
        listener.a(this);
    }
}
