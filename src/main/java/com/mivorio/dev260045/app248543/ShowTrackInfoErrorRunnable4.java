/*
 * Fallback used when track details cannot be read. It removes the progress dialog, fills the track
 * info with only the item's title and label, and shows dialog 2.
 */
package com.mivorio.dev260045.app248543;

final class ShowTrackInfoErrorRunnable4 implements Runnable {
	// Instance reference
	final Radio24229 radio;
	// Variables
	final AudioItem item;

	// -------------------------------------------------------------------------
	// Constructor
	// -------------------------------------------------------------------------
	ShowTrackInfoErrorRunnable4(final Radio24229 radio, final AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	// -------------------------------------------------------------------------
	// Runnable implementation
	// -------------------------------------------------------------------------

	@Override
	public final void run() {
		// Dismiss the progress dialog
		radio.removeDialog(3);

		// Show information
		Radio24229.resetTrackInfo(radio);
		// prepareTrackInfo runs here before the fields are set, whereas the metadata callbacks
		// call it after updating the views.
		Radio24229.prepareTrackInfo(radio);
		radio.trackInfoTitle = item.getTitle();
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		// Artist, album, year and stream details are all empty strings.
		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item.getLabel();
		Radio24229.updateTrackInfoViews(radio);
		radio.showingTrackInfo = true;

		radio.showDialog(2);

		// The analytics label marks this as the error path.
		Analytics.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
	}
}
