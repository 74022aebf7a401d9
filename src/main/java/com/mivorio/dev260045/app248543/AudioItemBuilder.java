/*
 * Mutable builder for AudioItem: callers in the package set fields directly, and build() hands the
 * builder to AudioItem's constructor. Defaults are empty strings, the URI source type and zero
 * duration.
 */
package com.mivorio.dev260045.app248543;

public final class AudioItemBuilder {
    String uri;
    String title;
    String artist;
    AudioSourceType type;
    String album;
    String genre;
    String artwork;
    int duration;

    public AudioItemBuilder() {
        this.uri = "";
        this.title = "";
        this.artist = "";
        this.type = AudioSourceType.URI;
        this.album = "";
        this.genre = "";
        this.artwork = "";
        this.duration = 0;
    }

    /**
     * Copies every field from an existing item, so a caller can change a single field such as the
     * title and build a new item.
     */
    public AudioItemBuilder(AudioItem audioItem) {
        this.uri = "";
        this.title = "";
        this.artist = "";
        this.type = AudioSourceType.URI;
        this.album = "";
        this.genre = "";
        this.artwork = "";
        this.duration = 0;
        this.uri = audioItem.uri;
        this.title = audioItem.title;
        this.artist = audioItem.artist;
        this.type = audioItem.type;
        this.album = audioItem.album;
        this.genre = audioItem.genre;
        this.artwork = audioItem.artwork;
        this.duration = audioItem.duration;
    }

    public final AudioItem build() {
        return new AudioItem(this, (byte) 0);
    }
}
