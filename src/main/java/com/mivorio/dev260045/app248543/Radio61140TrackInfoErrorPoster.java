/*
 * Closes the progress dialog and releases the task, then still shows dialog 2. The dialog carries
 * only the item's title and label, with every other info field blanked.
 */
package com.mivorio.dev260045.app248543;

final class Radio61140TrackInfoErrorPoster implements Runnable {
	
	Radio61140TrackInfoErrorPoster(Radio61140 r, AudioItem item) {
		radio = r;
		this.item = item;
	}
	final Radio61140 radio;
	final AudioItem item;
	
	@Override
	public final void run() {
		// Progress dialog.
		radio.removeDialog(3);
		radio.releaseTrackInfoTask();

		// Here the scroll is reset before the fields are filled, whereas the callbacks reset it
		// afterwards; either way it happens before showDialog.
		radio.resetTrackInfoScroll();
		radio.trackInfoTitle = item.getTitle();
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item.getLabel();
		radio.updateTrackInfo();
    	radio.showingTrackInfo = true;
    	// Track info dialog.
    	radio.showDialog(2);

		Analytics.trackEvent("Radio", "Show Track Info",	"Error (AssetFileDescriptor)");
	}

}
