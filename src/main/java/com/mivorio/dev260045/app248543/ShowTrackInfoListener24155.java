/*
 * Receives track metadata for an item and shows it in a Radio24155's dialog 2. It removes dialog
 * 3, fills the track fields, sets the showing flag and records an analytics event.
 */
package com.mivorio.dev260045.app248543;

final class ShowTrackInfoListener24155 implements MetadataListener {
    final Radio24155 radio;
    final AudioItem item;

    ShowTrackInfoListener24155(Radio24155 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    public final void onMetadata(TrackMetadata metadata) {
        this.radio.removeDialog(3);
        Radio24155.resetTrackInfo(this.radio);
        this.radio.trackTitle = this.item.getTitle();
        // Null metadata still opens the dialog, with artist, album and year left empty.
        if (metadata != null) {
            this.radio.trackArtist = metadata.getArtist();
            this.radio.trackAlbum = metadata.getAlbum();
            this.radio.trackYear = metadata.getYear();
        } else {
            this.radio.trackArtist = "";
            this.radio.trackAlbum = "";
            this.radio.trackYear = "";
        }
        this.radio.trackShoutcast = "";
        this.radio.trackDescription = this.item.getLabel();
        Radio24155.refreshTrackInfo(this.radio);
        this.radio.showingTrackInfo = true;
        // prepareTrackInfo runs after the fields are set here, whereas the error path calls it
        // before filling them.
        Radio24155.prepareTrackInfo(this.radio);
        this.radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
    }
}
