/*
 * Fills the radio's track info fields from a metadata result and shows dialog 2 after removing
 * dialog 3. Title and description come from the item. Artist, album and year come from the
 * metadata, or are blank when it is null. The shoutcast text is always blank, and the analytics
 * event is logged last.
 */
package com.mivorio.dev260045.app248543;

class ShowMetadataCallback2 implements MetadataListener {
    final Radio40479 radio;
    final AudioItem item;
    ShowMetadataCallback2(Radio40479 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public void onMetadata(TrackMetadata meta) {
        radio.removeDialog(3);

        Radio40479.clearTrackInfo(radio);
        radio.trackInfoTitle = item.getTitle();
        if (meta != null) {
            radio.trackInfoArtist = meta.getArtist();
            radio.trackInfoAlbum = meta.getAlbum();
            radio.trackInfoYear = meta.getYear();
        } else {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getLabel();

        Radio40479.refreshTrackInfoView(radio);
        radio.showingTrackInfo = true;
        Radio40479.prepareTrackInfo(radio);
        radio.showDialog(2);

        Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
    }
}
