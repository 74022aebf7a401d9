/*
 * Fills a Radio40486 screen's track-info fields from media metadata and opens dialog 2. It removes
 * dialog 3 and clears the loading state first, then takes the title and label from the item and
 * the artist, album and year from the metadata.
 */
package com.mivorio.dev260045.app248543;

final class MetadataHandler implements MetadataListener {
    final Radio40486 radio;
    final AudioItem item;

    MetadataHandler(Radio40486 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public void onMetadata(TrackMetadata metadata) {
        radio.removeDialog(3);
        Radio40486.clearTrackInfoLoading(radio);
        radio.trackInfoTitle = item.getTitle();
        // Null metadata blanks artist, album and year so that no values from an earlier lookup
        // remain; the Shoutcast field is blanked in both cases.
        if (metadata != null) {
            radio.trackInfoArtist = metadata.getArtist();
            radio.trackInfoAlbum = metadata.getAlbum();
            radio.trackInfoYear = metadata.getYear();
        } else {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getLabel();
        Radio40486.refreshTrackInfoViews(radio);
        radio.showingTrackInfo = true;
        Radio40486.resetTrackInfoState(radio);
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
    }
}
