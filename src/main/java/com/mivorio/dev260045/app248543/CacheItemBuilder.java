/*
 * Mutable builder for CacheItem. The copy constructor seeds all four fields from an existing item,
 * and path defaults to an empty string.
 */
package com.mivorio.dev260045.app248543;

public final class CacheItemBuilder {
    String path = "";
    int index;
    CacheState source;
    boolean cached;

    public CacheItemBuilder() {
    }

    public CacheItemBuilder(CacheItem source) {
        this.index = source.index;
        this.source = source.state;
        this.cached = source.cached;
        this.path = source.path;
    }

    public final CacheItem build() {
        return new CacheItem(this);
    }
}
