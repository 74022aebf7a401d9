/*
 * Hands out SimpleDateFormat instances cached per thread and per pattern, all set to UTC. The
 * per-thread map sits behind a SoftReference, so memory pressure can clear it and the next call
 * rebuilds it.
 */
package com.mivorio.dev260045.app248543;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class DateFormatCache {
    private static final ThreadLocal threadCache;

    static {
        threadCache = new SoftMapThreadLocal();
    }

    public static SimpleDateFormat getFormat(String pattern, boolean useDeviceLocale) {
        SoftReference<Map<String, SimpleDateFormat>> softReference = (SoftReference) threadCache.get();
        Map<String, SimpleDateFormat> formatCache = (Map) softReference.get();
        if (formatCache == null) {
            formatCache = new HashMap<String, SimpleDateFormat>();
            threadCache.set(new SoftReference(formatCache));
        }
        // The key is the pattern alone, so the locale flag matters only on a thread's first call
        // for that pattern. Later calls get whichever locale was cached then.
        SimpleDateFormat format = (SimpleDateFormat) formatCache.get(pattern);
        if (format != null) {
            return format;
        }
        format = useDeviceLocale ? new SimpleDateFormat(pattern, Locale.getDefault()) : new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        formatCache.put(pattern, format);
        return format;
    }
}
