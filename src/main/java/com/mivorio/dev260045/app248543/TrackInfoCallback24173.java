package com.mivorio.dev260045.app248543;

final class TrackInfoCallback24173 implements MetadataCallback {
    final Radio24173 radio;
    final AudioItem item;

    TrackInfoCallback24173(Radio24173 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    /**
     * Fills the fields from the item and its metadata. A null metadata blanks artist, album and
     * year instead of leaving nulls.
     */
    @Override
    public final void onMetadataLoaded(TrackMetadata metadata) {
        radio.removeDialog(3);
        Radio24173.hideRefreshProgress(radio);
        // Update track info text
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
        radio.trackInfoShoutcast = "";
        radio.trackInfoDetail = item.getDetails();
        Radio24173.showTrackInfoView(radio);
        radio.showingTrackInfo = true;
        // Every field is assigned before dialog 2 is requested.
        Radio24173.resetTrackInfoTask(radio);
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
    }
}
