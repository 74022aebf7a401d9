/*
 * Called with metadata for an item, this fills the Radio24158's track-info fields and marks the
 * dialog as showing. It then closes dialog 3, opens dialog 2 and logs an analytics event.
 */
package com.mivorio.dev260045.app248543;

final class ShowTrackInfoListener24158 implements MetadataListener {
    final Radio24158 radio;
    final AudioItem item;

    ShowTrackInfoListener24158(Radio24158 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    public final void onMetadata(TrackMetadata metadata) {
        this.radio.removeDialog(3);
        Radio24158.resetTrackInfo(this.radio);
        this.radio.trackInfoTitle = this.item.getTitle();
        // Null metadata falls back to empty artist, album and year instead of skipping the dialog.
        if (metadata != null) {
            this.radio.trackInfoArtist = metadata.getArtist();
            this.radio.trackInfoAlbum = metadata.getAlbum();
            this.radio.trackInfoYear = metadata.getYear();
        } else {
            this.radio.trackInfoArtist = "";
            this.radio.trackInfoAlbum = "";
            this.radio.trackInfoYear = "";
        }
        // The shoutcast text is always emptied on this path; only the report-based listener fills
        // it.
        this.radio.trackInfoShoutcast = "";
        this.radio.trackInfoDescription = this.item.getLabel();
        Radio24158.refreshTrackInfo(this.radio);
        this.radio.showingTrackInfo = true;
        Radio24158.prepareTrackInfo(this.radio);
        this.radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
    }
}
