/*
 * Gives each thread a SoftReference to its own new HashMap; DateFormatCache uses it.
 */
package com.mivorio.dev260045.app248543;

import java.lang.ref.SoftReference;
import java.util.HashMap;

final class SoftMapThreadLocal extends ThreadLocal {
    SoftMapThreadLocal() {
    }

    @Override
    protected final Object initialValue() {
        return new SoftReference(new HashMap());
    }
}
