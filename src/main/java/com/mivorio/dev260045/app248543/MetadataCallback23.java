/*
 * Shows metadata for one item. It removes dialog 3, resets the track-info fields, and takes the
 * title and label from the item and the artist, album and year from the metadata. It then
 * populates and refreshes the view, shows dialog 2 and logs an analytics event.
 */
package com.mivorio.dev260045.app248543;

final class MetadataCallback23 implements MetadataListener {
    final Radio24212 radio;
    final AudioItem item;

    MetadataCallback23(Radio24212 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onMetadata(TrackMetadata metadata) {
        radio.removeDialog(3);
        Radio24212.clearTrackInfo(radio);
        radio.trackInfoTitle = item.getTitle();
        // A null metadata result still opens the dialog, with artist, album and year left empty.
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
        radio.trackInfoLabel = item.getLabel();
        Radio24212.populateTrackInfo(radio);
        radio.showingTrackInfo = true;
        Radio24212.refreshTrackInfoView(radio);
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
    }
}
