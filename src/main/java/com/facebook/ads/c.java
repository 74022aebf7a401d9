/*
 * Listener that f and i notify: a(ad) on success, a(ad, error) with a failed result's a(), and e()
 * from their b().
 */
package com.facebook.ads;

public interface c {
    void a(a ad);

    void a(a ad, b error);

    void e();
}
