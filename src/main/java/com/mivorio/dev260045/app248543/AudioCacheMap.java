package com.mivorio.dev260045.app248543;

import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * The audio cache: one CacheItem per URI. An item's file lies under getCachePath(), on external
 * storage in the app's own directory. The one listener hears of every state stored.
 * AudioCacheSaver writes the map as its parcel, AudioCacheLoader reads it back.
 */
public final class AudioCacheMap implements CacheManager, Parcelable {
    public static final Parcelable.Creator CREATOR = new AudioCacheMapCreator();

    public static final AudioCacheMap EMPTY = new AudioCacheMap();

    private final HashMap<String, CacheItem> items = new HashMap<>();

    private CacheListener listener;

    public AudioCacheMap() {
    }

    AudioCacheMap(Parcel parcel, byte unused) {
        int count = parcel.readInt();
        for (int i = 0; i < count; i++) {
            String key = parcel.readString();
            items.put(key, new CacheItem(parcel));
        }
    }

    private CacheItemBuilder edit(String key) {
        CacheItem item = items.get(key);
        if (item != null) return new CacheItemBuilder(item);
        CacheItemBuilder builder = new CacheItemBuilder();
        builder.source = CacheState.NONE;
        return builder;
    }

    private void notifyListener(String key, CacheState state) {
        if (listener != null) listener.onItemChanged(key, state);
    }

    @Override
    public final synchronized void addListener(CacheListener cacheListener) {
        listener = cacheListener;
    }

    @Override
    public final synchronized CacheItem getItem(String key) {
        CacheItem item = items.get(key);
        return (item != null) ? item : CacheItem.empty();
    }

    /**
     * The name a URI's file gets in the cache directory: the hash of the URI, with the extension
     * of its last path segment.
     */
    @Override
    public final String getKey(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        int dot = (name != null) ? name.lastIndexOf('.') : -1;
        return Integer.toHexString(url.hashCode()) + ((dot >= 0) ? name.substring(dot) : "");
    }

    /**
     * The full path of the key's file, or "" while no file name is set.
     */
    @Override
    public final synchronized String getLocalPath(String key) {
        CacheItem item = items.get(key);
        if ((item == null) || (item.path.length() == 0)) return "";
        return getCachePath() + "/" + item.path;
    }

    /**
     * The URI whose file has the given name, or "".
     */
    @Override
    public final synchronized String getUrl(String name) {
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            if (entry.getValue().path.equals(name)) return entry.getKey();
        }
        return "";
    }

    /**
     * True when the key has an entry, whatever its state.
     */
    @Override
    public final synchronized boolean isCached(String key) {
        return items.containsKey(key);
    }

    /**
     * True when the key's ready flag is set, that is its file was downloaded.
     */
    @Override
    public final synchronized boolean isReady(String key) {
        CacheItem item = items.get(key);
        return (item != null) && item.cached;
    }

    @Override
    public final String getCachePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.mivorio.dev260045.app248543/cache";
    }

    @Override
    public final synchronized CacheState getState(String key) {
        CacheItem item = items.get(key);
        return (item != null) ? item.state : CacheState.NONE;
    }

    /**
     * Only an existing entry takes a priority.
     */
    @Override
    public final synchronized void setPriority(String key, int priority) {
        if (items.containsKey(key)) {
            CacheItemBuilder builder = edit(key);
            builder.index = priority;
            items.put(key, builder.build());
        }
    }

    /**
     * Only an existing entry takes the ready flag.
     */
    @Override
    public final synchronized void setReady(String key, boolean ready) {
        if (items.containsKey(key)) {
            CacheItemBuilder builder = edit(key);
            builder.cached = ready;
            items.put(key, builder.build());
        }
    }

    @Override
    public final synchronized void putWithPriority(String url, int priority, CacheState state) {
        CacheItemBuilder builder = edit(url);
        builder.index = priority;
        builder.source = state;
        items.put(url, builder.build());
        notifyListener(url, state);
    }

    /**
     * Adds the entry if it is missing.
     */
    @Override
    public final synchronized void store(String url, CacheState state) {
        CacheItemBuilder builder = edit(url);
        builder.source = state;
        items.put(url, builder.build());
        notifyListener(url, state);
    }

    /**
     * Gives the key's entry the file name newName (see getKey).
     */
    @Override
    public final synchronized void rename(String key, String newName) {
        if (items.containsKey(key)) {
            CacheItemBuilder builder = edit(key);
            builder.path = newName;
            items.put(key, builder.build());
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final synchronized void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(items.size());
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            parcel.writeString(entry.getKey());
            entry.getValue().writeToParcel(parcel, flags);
        }
    }
}
