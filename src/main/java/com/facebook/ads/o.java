/*
 * Listener for InterstitialAd that adds c(). i calls c() after the showing flag is cleared and the
 * b_2 is released.
 */
package com.facebook.ads;

public interface o extends c {
    void c();
}
