/*
 * Shows metadata for one item. It removes dialog 3, resets the track-info fields, and takes the
 * title and description from the item and the artist, album and year from the metadata. It then
 * populates and refreshes the view, shows dialog 2 and logs an analytics event.
 */
package com.mivorio.dev260045.app248543;

final class MetadataCallback3 implements MetadataListener {
    final Radio24209 radio;
    final AudioItem item;

    MetadataCallback3(Radio24209 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onMetadata(TrackMetadata metadata) {
        radio.removeDialog(3);
        Radio24209.clearTrackInfo(radio);
        radio.trackTitle = item.getTitle();
        // A null metadata result still opens the dialog, with artist, album and year left empty.
        if (metadata != null) {
            radio.trackArtist = metadata.getArtist();
            radio.trackAlbum = metadata.getAlbum();
            radio.trackYear = metadata.getYear();
        } else {
            radio.trackArtist = "";
            radio.trackAlbum = "";
            radio.trackYear = "";
        }
        radio.trackShoutcast = "";
        radio.trackDescription = item.getLabel();
        Radio24209.populateTrackInfo(radio);
        radio.showingTrackInfo = true;
        Radio24209.refreshTrackInfoView(radio);
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
    }
}
