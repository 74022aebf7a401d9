/*
 * Wraps an ag adapter and passes on its data only when the adapter reports itself ready. Every
 * getter checks g() first and returns null otherwise. The public constructor sets g to true and i
 * to null and stores the adapter. The private constructor, which it chains to, leaves e null.
 */
package com.facebook.ads;

import android.content.Context;

import com.facebook.ads.internal.adapters.ag;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.WeakHashMap;

public class p implements a {
    private static final com.facebook.ads.internal.s a = com.facebook.ads.internal.s.ADS;
    private static final String b = p.class.getSimpleName();
    private static WeakHashMap c = new WeakHashMap<>();
    private boolean k;
    private boolean l;
    /**
     * Each instance gets its own random UUID string when it is built.
     */
    private final String f = UUID.randomUUID().toString();
    private List j = new ArrayList<>();
    private boolean m = false;
    private final Context d;
    private final String e;
    private com.facebook.ads.internal.b.e i;
    /**
     * volatile, so a write made on one thread is seen by the others.
     */
    private volatile boolean g;
    private ag h;

    private p(Context context) {
        super();
        this.d = context;
        this.e = null;
    }

    public p(Context context, ag adapter) {
        this(context);
        this.i = null;
        this.g = true;
        this.h = adapter;
    }

    /**
     * Ready only when the adapter is non-null and its c() returns true. A null adapter therefore
     * makes every getter return null instead of throwing.
     */
    private boolean g() {
        return this.h != null && this.h.c();
    }

    /**
     * For example, with an adapter whose c() is false, the result is null and d() on the adapter
     * is never called.
     */
    public final q a() {
        return !this.g() ? null : this.h.d();
    }

    public final void a(boolean enabled) {
        this.l = enabled;
    }

    final String b() {
        return !this.g() ? null : this.h.e();
    }

    final String c() {
        return !this.g() ? null : this.h.f();
    }

    final String d() {
        return !this.g() ? null : this.h.g();
    }

    final List e() {
        return !this.g() ? null : this.h.h();
    }

    /**
     * Sets k to true. Nothing here sets it back.
     */
    final void f() {
        this.k = true;
    }
}
