/*
 * Handles a metadata result for one AudioItem. It removes dialog 3 and hides the refresh action,
 * then sets the title, artist, album and year and clears the station text. Finally it shows the
 * track-info view and dialog 2, resets the task and logs an analytics event.
 */
package com.mivorio.dev260045.app248543;

final class TrackInfoCallback24173 implements MetadataListener {
    final Radio24173 radio;
    final AudioItem item;

    TrackInfoCallback24173(Radio24173 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onMetadata(TrackMetadata metadata) {
        radio.removeDialog(3);
        radio.hideRefreshAction();
        // Update track info text
        radio.trackInfoTitle = item.getTitle();
        // Null metadata leaves only the item title and label, with the other fields empty.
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
        Radio24173.showTrackInfoView(radio);
        radio.showingTrackInfo = true;
        Radio24173.resetTrackInfoTask(radio);
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
    }
}
