/*
 * Fills the activity's track info fields for one item from a metadata lookup, then removes
 * progress dialog 3 and shows dialog 2.
 */
package com.mivorio.dev260045.app248543;

final class ShowMetadataCallback implements MetadataListener {
	// Instance reference
	final Radio24229 radio;
	// Variables
	final AudioItem item;

	// -------------------------------------------------------------------------
	// Constructor
	// -------------------------------------------------------------------------
	ShowMetadataCallback(final Radio24229 radio, final AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	// -------------------------------------------------------------------------
	// MetadataListener implementation
	// -------------------------------------------------------------------------

	@Override
	public final void onMetadata(final TrackMetadata metadata) {
		// Dismiss the progress dialog
		radio.removeDialog(3);

		// Show information
		Radio24229.resetTrackInfo(radio);
		radio.trackInfoTitle = item.getTitle();
		// A null metadata result still shows the dialog, with artist, album and year set to empty
		// strings.
		if (metadata != null) {
			radio.trackInfoArtist = metadata.getArtist();
			radio.trackInfoAlbum = metadata.getAlbum();
			radio.trackInfoYear = metadata.getYear();
		} else {
			radio.trackInfoArtist = "";
			radio.trackInfoAlbum = "";
			radio.trackInfoYear = "";
		}
		// The stream details field is always empty on this path, and the description comes from
		// the item's label.
		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item.getLabel();
		// All fields are assigned first, then pushed to the views, and only then is the flag
		// raised and the dialog shown. Assigning after this call would leave the views stale.
		Radio24229.updateTrackInfoViews(radio);
		radio.showingTrackInfo = true;

		Radio24229.prepareTrackInfo(radio);
		radio.showDialog(2);

		// The MediaMetadata label separates this path from the error path in analytics.
		Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
	}
}
