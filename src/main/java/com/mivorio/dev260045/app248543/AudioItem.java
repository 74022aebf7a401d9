package com.mivorio.dev260045.app248543;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a playlist: where it is (uri and source type), its title and description from the
 * station's data, and the tags read for it.
 */
public final class AudioItem implements Parcelable {
    public static final Parcelable.Creator CREATOR = new AudioItemCreator();

    private static final AudioItem EMPTY = new AudioItemBuilder().build();

    String uri;
    String title;
    String artist;
    AudioSourceType type;
    String album;
    String genre;
    String artwork;
    int duration;
    String year = "";
    String description = "";

    AudioItem(AudioItemBuilder builder, byte unused) {
        uri = builder.uri;
        title = builder.title;
        artist = builder.artist;
        type = builder.type;
        album = builder.album;
        genre = builder.genre;
        artwork = builder.artwork;
        duration = builder.duration;
    }

    AudioItem(Parcel in, byte unused) {
        uri = in.readString();
        title = in.readString();
        artist = in.readString();
        type = AudioSourceType.valueOf(in.readString());
        album = in.readString();
        genre = in.readString();
        artwork = in.readString();
        duration = in.readInt();
        year = in.readString();
        description = in.readString();
    }

    /**
     * A track of a station's playlist data.
     */
    AudioItem(String uri, String title, String description, AudioSourceType type) {
        this(new AudioItemBuilder(), (byte) 0);
        this.uri = uri;
        this.title = title;
        this.description = description;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(uri);
        out.writeString(title);
        out.writeString(artist);
        out.writeString(type.name());
        out.writeString(album);
        out.writeString(genre);
        out.writeString(artwork);
        out.writeInt(duration);
        out.writeString(year);
        out.writeString(description);
    }

    /**
     * The item that stands for "no track"; compared by reference.
     */
    public static AudioItem empty() {
        return EMPTY;
    }

    /**
     * True when both are the same track (same uri), or both null.
     */
    public static boolean isSame(AudioItem a, AudioItem b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.isSameAs(b);
    }

    public boolean isSameAs(AudioItem other) {
        return other != null && uri.equals(other.uri);
    }

    /**
     * The track's address, also its key in the audio cache: a URL, an asset name relative to the
     * playlist's folder, or a file path.
     */
    public String getUri() {
        return uri;
    }

    public String getTitle() {
        return title;
    }

    public AudioSourceType getTrackType() {
        return type;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getYear() {
        return year;
    }

    public String getGenre() {
        return genre;
    }

    /**
     * The track's description from the station's data.
     */
    public String getLabel() {
        return description;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * The state of the track's entry in the audio cache, e.g. DOWNLOADED once its copy is kept.
     */
    public CacheState getCacheInfo() {
        return AudioCacheService.stateOf(uri);
    }

    public boolean isAsset() {
        return type == AudioSourceType.ASSET;
    }

    /**
     * A remote track has an address worth sharing.
     */
    public boolean isRemote() {
        return type.isRemote();
    }

    /**
     * Remote files can be downloaded into the cache; streams and local tracks can't.
     */
    public boolean isDownloadable() {
        return type == AudioSourceType.URI;
    }

    @Override
    public String toString() {
        return title;
    }
}
