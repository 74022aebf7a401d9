/*
 * Sets Radio24178's info fields from the item and the metadata, with artist, album and year left
 * empty when the metadata is null. It then runs access$4600, sets showingTrackInfo, runs
 * access$5000, shows dialog id 2 and logs an analytics event.
 */
package com.mivorio.dev260045.app248543;

final class ShowTrackInfoCallback24178B
    implements MetadataListener {

    @Override
    public void onMetadata(TrackMetadata trackmetadata) {
        radio.removeDialog(3);
        Radio24178.access$4200(radio);
        radio.infoTitle = item.getTitle();
        // Null metadata still opens the dialog; only the three metadata fields differ.
        if (trackmetadata != null) {
            radio.infoArtist = trackmetadata.getArtist();
            radio.infoAlbum = trackmetadata.getAlbum();
            radio.infoYear = trackmetadata.getYear();
        } else {
            radio.infoArtist = "";
            radio.infoAlbum = "";
            radio.infoYear = "";
        }
        radio.infoShoutcast = "";
        radio.infoDescription = item.getLabel();
        Radio24178.access$4600(radio);
        radio.showingTrackInfo = true;
        Radio24178.access$5000(radio);
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
    }

    final Radio24178 radio;
    final AudioItem item;

    ShowTrackInfoCallback24178B(Radio24178 radio1, AudioItem audioitem) {
        radio = radio1;
        item = audioitem;
    }

}
