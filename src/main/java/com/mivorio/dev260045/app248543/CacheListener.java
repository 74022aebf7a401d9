/*
 * Callback invoked when a cache entry's state changes, given the entry's string address.
 */
package com.mivorio.dev260045.app248543;

public interface CacheListener {
    void onItemChanged(String str, CacheState cacheState);
}
