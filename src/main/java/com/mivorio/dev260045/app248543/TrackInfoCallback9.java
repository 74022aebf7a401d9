/*
 * Metadata callback for one AudioItem. It removes dialog 3, clears the loading flag and fills the
 * radio's trackInfo fields from the item and the metadata. It then refreshes the views, shows
 * dialog 2 and logs an Analytics event.
 */
package com.mivorio.dev260045.app248543;

final class TrackInfoCallback9 implements MetadataListener {
    final Radio61137 radio;
    final AudioItem item;

    TrackInfoCallback9(Radio61137 radio, AudioItem item) {
    	this.radio = radio;
    	this.item = item;
    }

    @Override
    public final void onMetadata(TrackMetadata metadata) {
    	this.radio.removeDialog(3);
    	Radio61137.clearTrackInfoLoading(this.radio);
    	this.radio.trackInfoTitle = this.item.getTitle();
        // With null metadata, artist, album and year become empty strings, while the title and
        // description still come from the item.
        if(metadata != null) {
        	this.radio.trackInfoArtist = metadata.getArtist();
        	this.radio.trackInfoAlbum  = metadata.getAlbum();
        	this.radio.trackInfoYear = metadata.getYear();
        }
        else {
        	this.radio.trackInfoArtist = "";
        	this.radio.trackInfoAlbum = "";
        	this.radio.trackInfoYear = "";
        }

        // trackInfoShoutcast is always blanked on this path, so a value from an earlier lookup is
        // not shown again.
        this.radio.trackInfoShoutcast = "";
        this.radio.trackInfoDescription = this.item.getLabel();
        // The views are refreshed before the flag is set and dialog 2 is shown, so the dialog
        // opens with the new values.
        Radio61137.refreshTrackInfoViews(this.radio);
        this.radio.showingTrackInfo = true;
        Radio61137.resetTrackInfoState(this.radio);
        this.radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
    }
}
