/*
 * Fills Radio24177's track-info fields and opens dialog id 2 when metadata arrives. The title and
 * description come from the item, while artist, album and year come from the metadata. The
 * shoutcast field is always cleared, and dialog id 3 is removed first.
 */
package com.mivorio.dev260045.app248543;

final class ShowTrackInfoCallback24177
    implements MetadataListener {

    @Override
    public void onMetadata(TrackMetadata trackmetadata) {
        radio.removeDialog(3);
        Radio24177.access$4200(radio);
        radio.trackInfoTitle = item.getTitle();
        // Null metadata clears artist, album and year, so only the title and description remain.
        if (trackmetadata != null) {
            radio.trackInfoArtist = trackmetadata.getArtist();
            radio.trackInfoAlbum = trackmetadata.getAlbum();
            radio.trackInfoYear = trackmetadata.getYear();
        } else {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getLabel();
        // access$4600 runs only after every field is set, and showingTrackInfo is set before
        // access$5000 and showDialog.
        Radio24177.access$4600(radio);
        radio.showingTrackInfo = true;
        Radio24177.access$5000(radio);
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
    }

    final Radio24177 radio;
    final AudioItem item;

    ShowTrackInfoCallback24177(Radio24177 radio1, AudioItem audioitem) {
        radio = radio1;
        item = audioitem;
    }

}
