/*
 * Fills the track info fields from media metadata and shows dialog 2. Artist, album and year come
 * from meta, or are empty when meta is null. The title and URI come from the item, and the stream
 * status text is cleared.
 */
package com.mivorio.dev260045.app248543;

/**
 * Callback that shows a track's media metadata.
 */
final class ShowTrackInfoMetadataCallback implements MetadataListener {
    final Radio24191 radio;
    final AudioItem item;

    ShowTrackInfoMetadataCallback(Radio24191 r,
            AudioItem audioItem) {
        radio = r;
        item = audioItem;
    }
    
    @Override
    public final void onMetadata(TrackMetadata meta) {
        radio.removeDialog(3);
        radio.clearTrackInfoState();
        radio.trackInfoTitle = item.getTitle();
        if (meta != null) {
            // Values from meta are stored as returned, with no empty-string fallback for missing
            // fields.
            radio.trackInfoArtist = meta.getArtist();
            radio.trackInfoAlbum = meta.getAlbum();
            radio.trackInfoYear = meta.getYear();
        } else {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getUri();
        radio.updateTrackInfoViews();
        radio.showingTrackInfo = true;
        // Track info state is updated after the flag is set and before the dialog is shown.
        radio.updateTrackInfoState();
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info",
                        "MediaMetadata");
    }
}
