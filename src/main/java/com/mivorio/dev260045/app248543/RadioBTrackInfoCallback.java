/*
 * Fills the activity's track-info fields for one item once metadata arrives: the title and URI
 * come from the item, artist, album and year from the metadata, and the Shoutcast text is cleared.
 * Dialog 3 and the status close first; dialog 2 then opens and an analytics event is logged.
 */
package com.mivorio.dev260045.app248543;

final class RadioBTrackInfoCallback	implements MetadataListener {
    final AudioItem		item;
    final Radio24196	radio;

    RadioBTrackInfoCallback(Radio24196 radio, AudioItem item) {
        this.radio	= radio;
        this.item	= item;
    }

    @Override public final void onMetadata(TrackMetadata metadata) {
        this.radio.removeDialog(3);
        Radio24196.hideStatus(this.radio);
        this.radio.trackInfoTitle = this.item.getTitle();
        // Null metadata leaves artist, album and year as empty strings rather than null, so the
        // dialog shows blank fields.
        if (metadata != null) {
            this.radio.trackInfoArtist = metadata.getArtist();
            this.radio.trackInfoAlbum = metadata.getAlbum();
            this.radio.trackInfoYear = metadata.getYear();
        } else {
            this.radio.trackInfoArtist = "";
            this.radio.trackInfoAlbum = "";
            this.radio.trackInfoYear = "";
        }
        this.radio.trackInfoShoutcast = "";
        this.radio.trackInfoDescription = this.item.getUri();
        Radio24196.showTrackInfo(this.radio);
        // The flag rises before dialog 2 opens; the B cancel and click listeners lower it again.
        this.radio.showingTrackInfo = true;
        Radio24196.resetTrackInfo(this.radio);
        this.radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
    }
}
