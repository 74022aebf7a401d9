package com.mivorio.dev260045.app248543;

/**
 * Collects the tags of one track; every field starts as an empty string.
 */
final class TrackMetadataBuilder {
    String title = "";
    String artist = "";
    String album = "";
    String year = "";
    String duration = "";
    String genre = "";

    TrackMetadataBuilder title(String title) {
        this.title = title;
        return this;
    }

    TrackMetadataBuilder artist(String artist) {
        this.artist = artist;
        return this;
    }

    TrackMetadataBuilder album(String album) {
        this.album = album;
        return this;
    }

    TrackMetadataBuilder year(String year) {
        this.year = year;
        return this;
    }

    /**
     * In milliseconds, as the retriever gives it.
     */
    TrackMetadataBuilder duration(String duration) {
        this.duration = duration;
        return this;
    }

    TrackMetadataBuilder genre(String genre) {
        this.genre = genre;
        return this;
    }

    TrackMetadata build() {
        return new TrackMetadata(this);
    }
}
