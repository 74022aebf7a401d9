/*
 * Receives the tags read for an item's track, copies them into the radio's track info fields with
 * the item's title and label, and shows dialog 2 after removing dialog 3.
 */
package com.mivorio.dev260045.app248543;

final class TrackInfoCallback69189 implements MetadataListener {
    final Radio69189 radio;
    final AudioItem item;

    TrackInfoCallback69189(Radio69189 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onMetadata(TrackMetadata metadata) {
        radio.removeDialog(3);
        Radio69189.clearTrackInfoTask(radio);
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
        radio.trackInfoDescription = item.getLabel();
        Radio69189.resetTrackInfoScrollY(radio);
        // The dialog's OK and cancel listeners clear this flag again.
        radio.showingTrackInfo = true;
        Radio69189.updateInfoDialog(radio);
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
    }
}
