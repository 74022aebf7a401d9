package com.mivorio.dev260045.app248543;

/**
 * Fills the track-info fields from media metadata, then opens dialog 2 in place of dialog 3.
 */
final class RadioATrackInfoCallback	implements MetadataCallback {
    final AudioItem		item;
    final Radio24194	radio;

    RadioATrackInfoCallback(Radio24194 radio, AudioItem item) {
        this.radio	= radio;
        this.item	= item;
    }

    @Override public final void onMetadata(TrackMetadata metadata) {
        this.radio.removeDialog(3);
        Radio24194.hideStatus(this.radio);
        this.radio.trackTitle = this.item.getTitle();
        // Null metadata leaves artist, album and genre as empty strings rather than null, so the
        // dialog shows blank fields.
        if (metadata != null) {
            this.radio.trackArtist = metadata.getArtist();
            this.radio.trackAlbum = metadata.getAlbum();
            this.radio.trackGenre = metadata.getGenre();
        } else {
            this.radio.trackArtist = "";
            this.radio.trackAlbum = "";
            this.radio.trackGenre = "";
        }
        this.radio.trackDetails = "";
        this.radio.trackFile = this.item.getPath();
        Radio24194.showTrackInfo(this.radio);
        this.radio.dialogOpen = true;
        Radio24194.resetTrackInfo(this.radio);
        this.radio.showDialog(2);
        Analytics.logEvent("Radio", "Show Track Info", "MediaMetadata");
    }
}
