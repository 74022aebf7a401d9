package com.mivorio.dev260045.app248543;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the audio cache: its priority (index), state, ready flag and the name of its file
 * under the cache directory. Items are not changed; AudioCacheMap replaces them through
 * CacheItemBuilder.
 */
public final class CacheItem implements Parcelable {
    public static final Parcelable.Creator CREATOR = new CacheItemCreator();

    private static final CacheItem EMPTY = new CacheItem(0, CacheState.NONE, false, "");

    final int index;
    final CacheState state;
    final boolean cached;
    final String path;

    private CacheItem(int index, CacheState state, boolean cached, String path) {
        this.index = index;
        this.state = state;
        this.cached = cached;
        this.path = path;
    }

    CacheItem(CacheItemBuilder builder) {
        this(builder.index, builder.source, builder.cached, builder.path);
    }

    CacheItem(Parcel parcel) {
        this(parcel.readInt(), CacheState.valueOf(parcel.readString()), parcel.readInt() != 0, parcel.readString());
    }

    /**
     * The item returned for a key that has no entry: state NONE, not ready, no file.
     */
    public static CacheItem empty() {
        return EMPTY;
    }

    public final CacheState getState() {
        return state;
    }

    /**
     * The ready flag: set when the file is downloaded, cleared when it is deleted.
     */
    public final boolean isReady() {
        return cached;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(index);
        parcel.writeString(state.name());
        parcel.writeInt(cached ? 1 : 0);
        parcel.writeString(path);
    }
}
