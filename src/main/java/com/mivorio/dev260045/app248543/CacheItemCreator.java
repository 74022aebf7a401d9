/*
 * Parcelable creator that rebuilds a CacheItem from a Parcel and allocates typed CacheItem arrays.
 */
package com.mivorio.dev260045.app248543;

import android.os.Parcel;
import android.os.Parcelable;

final class CacheItemCreator implements Parcelable.Creator {
    CacheItemCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new CacheItem(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new CacheItem[i];
    }
}
