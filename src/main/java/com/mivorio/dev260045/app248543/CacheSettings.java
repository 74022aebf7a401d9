package com.mivorio.dev260045.app248543;

import android.os.Environment;

/**
 * The audio cache's settings. The cache-refresh tasks read two flags, always in this order:
 * isCacheEnabled (keep played items protected) and isPrefetchEnabled (start queued downloads).
 */
public final class CacheSettings {
    private CacheSettings() {
    }

    public static boolean isCacheEnabled() {
        return true;
    }

    public static boolean isPrefetchEnabled() {
        return true;
    }

    /**
     * The cache directory lies on external storage, so it can be written only while that is
     * mounted.
     */
    public static boolean isCacheWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
