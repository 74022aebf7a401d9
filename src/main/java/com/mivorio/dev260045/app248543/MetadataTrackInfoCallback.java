/*
 * Shows an item's metadata in dialog 2 once it arrives, after closing the progress dialogs. Title
 * and description come from the item, while artist, album and year come from the metadata. The
 * views are refreshed before showingTrackInfo is set and the dialog is opened.
 */
package com.mivorio.dev260045.app248543;

final class MetadataTrackInfoCallback implements MetadataListener {
	final AudioItem item;
	final Radio24204 radio;

	MetadataTrackInfoCallback(Radio24204 radio, AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void onMetadata(TrackMetadata trackMetadata) {
		radio.removeDialog(3);
		Radio24204.hideProgressDialog(radio);
		radio.trackInfoTitle = item.getTitle();
		// A null result still opens the dialog, just with artist, album and year empty.
		if (trackMetadata != null) {
			radio.trackInfoArtist = trackMetadata.getArtist();
			radio.trackInfoAlbum = trackMetadata.getAlbum();
			radio.trackInfoYear = trackMetadata.getYear();
		} else {
			radio.trackInfoArtist = "";
			radio.trackInfoAlbum = "";
			radio.trackInfoYear = "";
		}
		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item.getLabel();
		Radio24204.refreshTrackInfoViews(radio);
		radio.showingTrackInfo = true;
		Radio24204.resetTrackInfoState(radio);
		radio.showDialog(2);
		Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
	}
}
