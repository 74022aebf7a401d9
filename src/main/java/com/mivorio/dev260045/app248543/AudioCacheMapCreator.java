/*
 * Parcelable creator for AudioCacheMap: createFromParcel rebuilds one instance from a Parcel, and
 * newArray allocates an empty typed array of the requested size.
 */
package com.mivorio.dev260045.app248543;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioCacheMapCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new AudioCacheMap(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AudioCacheMap[size];
    }
}
