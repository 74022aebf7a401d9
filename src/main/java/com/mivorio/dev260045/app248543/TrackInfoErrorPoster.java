/*
 * Closes the progress dialog and releases the task, then still shows dialog 2. The dialog carries
 * only the item's title and label, with artist, album, genre and details blanked.
 */
package com.mivorio.dev260045.app248543;

final class TrackInfoErrorPoster implements Runnable {
	
	TrackInfoErrorPoster(Radio61138 r, AudioItem item) {
		radio = r;
		this.item = item;
	}
	final Radio61138 radio;
	final AudioItem item;
	
	@Override
	public final void run() {
		// Progress dialog.
		radio.removeDialog(3);
		radio.releaseTrackInfoTask();

		// The scroll is reset before the fields are filled; either way it happens before
		// showDialog.
		radio.resetTrackInfoScroll();
		radio.trackInfoTitle = item.getTitle();
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoGenre = "";
		radio.trackInfoDetails = "";
		radio.trackInfoDescription = item.getLabel();
		radio.updateTrackInfo();
    	radio.trackInfoShown = true;
    	// Track info dialog.
    	radio.showDialog(2);

		Analytics.trackEvent("Radio", "Show Track Info",	"Error (AssetFileDescriptor)");
	}

}
