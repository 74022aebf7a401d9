package com.mivorio.dev260045.app248543;

/**
 * Entries are addressed by a string; every method except addListener and getCachePath takes that
 * string first.
 */
public interface CacheManager {
    void addListener(CacheListener cacheListener);

    CacheItem getItem(String str);

    String getKey(String str);

    String getLocalPath(String str);

    String getUrl(String str);

    boolean isCached(String str);

    boolean isReady(String str);

    String getCachePath();

    CacheState getState(String str);

    void setPriority(String str, int i);

    void setReady(String str, boolean z);

    void putWithPriority(String url, int priority, CacheState state);

    void store(String url, CacheState state);

    void rename(String key, String newUrl);
}
