package com.mivorio.dev260045.app248543;

/**
 * The tags read from a track's file. A tag the file lacks is null.
 */
public final class TrackMetadata {
    private static final TrackMetadata EMPTY = new TrackMetadataBuilder().build();

    private final String title;
    private final String artist;
    private final String album;
    private final String year;
    private final String duration;
    private final String genre;

    TrackMetadata(TrackMetadataBuilder builder) {
        this.title = builder.title;
        this.artist = builder.artist;
        this.album = builder.album;
        this.year = builder.year;
        this.duration = builder.duration;
        this.genre = builder.genre;
    }

    /**
     * The result when no tags could be read (all empty strings); compared by reference.
     */
    public static TrackMetadata empty() {
        return EMPTY;
    }

    public String getTitle() {
        return title;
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
}
