/*
 * Receives metadata for one item, closes the progress dialog, fills Radio61138's track info fields
 * from it and shows dialog 2.
 */
package com.mivorio.dev260045.app248543;

final class TrackInfoCallback implements MetadataListener {

	TrackInfoCallback(Radio61138 r, AudioItem item) {
		radio = r;
		this.item = item;
	}
	final Radio61138 radio;
	final AudioItem item;
	
	
	@Override
	public final void onMetadata(TrackMetadata metadata) {
		// Progress dialog.
		radio.removeDialog(3);
		radio.releaseTrackInfoTask();

		radio.trackInfoTitle = item.getTitle();
		// Null metadata blanks artist, album and genre, so values from an earlier item do not
		// carry over.
		if (metadata != null) {
			radio.trackInfoArtist = metadata.getArtist();
			radio.trackInfoAlbum = metadata.getAlbum();
			radio.trackInfoGenre = metadata.getGenre();
		} else {
			radio.trackInfoArtist = "";
			radio.trackInfoAlbum = "";
			radio.trackInfoGenre = "";
		}
		// The details field gets no value from metadata and is cleared here.
		radio.trackInfoDetails = "";
		radio.trackInfoDescription = item.getLabel();
		radio.updateTrackInfo();
    	// Set before the dialog is shown; the cancel and OK listeners clear it again.
    	radio.trackInfoShown = true;

    	radio.resetTrackInfoScroll();
		// Track info dialog.
		radio.showDialog(2);
    	

		Analytics.trackEvent("Radio", "Show Track Info",	"MediaMetadata");
	}

}
