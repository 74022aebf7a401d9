/*
 * Metadata listener for Radio24174: when a lookup ends it closes loading dialog 3, fills the track
 * info fields from the playlist item and any tags, then opens dialog 2 and logs the event.
 */
package com.mivorio.dev260045.app248543;

final class TrackInfoListener24174 implements MetadataListener {
    final Radio24174 radio;
    final AudioItem item;

    TrackInfoListener24174(Radio24174 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    /**
     * Fills the fields from the item and its tags. A null metadata blanks artist, album and year
     * instead of leaving nulls.
     */
    @Override
    public final void onMetadata(TrackMetadata metadata) {
        radio.removeDialog(3);
        radio.trackInfoTitle = item.getTitle();
        if (metadata != null) {
            radio.trackInfoArtist = metadata.getArtist();
            radio.trackInfoAlbum = metadata.getAlbum();
            radio.trackInfoYear = metadata.getYear();
        } else {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        // Tag lookups carry no stream details, so the Shoutcast text is always blank here.
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getLabel();
        Radio24174.showTrackInfoView(radio);
        radio.showingTrackInfo = true;
        // resetTrackInfoTask runs only after the fields are shown and the flag is set.
        Radio24174.resetTrackInfoTask(radio);
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
    }
}
