/*
 * Fills Radio24202's track info fields once metadata for an item arrives and then shows dialog 2.
 * Dialog 3 is removed and old info cleared first. Title comes from the item, and artist, album and
 * year come from the metadata or become empty strings when it is null. Info is then marked as
 * showing, the views are updated and an analytics event is logged.
 */
package com.mivorio.dev260045.app248543;

final class InfoCallback2 implements MetadataListener {
    final Radio24202 radio;
    final AudioItem item;

    InfoCallback2(Radio24202 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onMetadata(TrackMetadata metadata) {
        this.radio.removeDialog(3);
        this.radio.clearTrackInfo();
        this.radio.trackTitle = this.item.getTitle();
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
        // The description holds the item's URI here, unlike Radio24201, which uses the label.
        this.radio.trackDescription = this.item.getUri();
        this.radio.resetTrackViews();
        this.radio.showingTrackInfo = true;
        this.radio.updateTrackInfoViews();
        this.radio.showDialog(2);
        String str = "MediaMetadata";
        Analytics.trackEvent("Radio", "Show Track Info", str);
    }
}
