/*
 * Receives the loaded metadata for one audio item and replaces dialog 3 with the track-info dialog
 * 2. Before that it fills the radio's track-info fields from the item and the metadata, refreshes
 * the views and logs an analytics event.
 */
package com.mivorio.dev260045.app248543;

final class Radio24166MetadataCallback implements MetadataListener {
	final Radio24166 radio;

	final AudioItem item;

	Radio24166MetadataCallback(Radio24166 r0, AudioItem item1) {
		super();
		this.radio = r0;
		this.item = item1;
	}

	@Override
	public final void onMetadata(TrackMetadata metadata) {
		this.radio.removeDialog(3);
		this.radio.clearTrackInfoFields();
		this.radio.trackInfoTitle = this.item.getTitle();
		// A null metadata result still opens the dialog, with artist, album and year set to empty
		// strings.
		if (metadata != null) {
			this.radio.trackInfoArtist = metadata.getArtist();
			this.radio.trackInfoAlbum = metadata.getAlbum();
			this.radio.trackInfoYear = metadata.getYear();
		} else {
			this.radio.trackInfoArtist = "";
			this.radio.trackInfoAlbum = "";
			this.radio.trackInfoYear = "";
		}
		// Stream details never come from metadata, so the shoutcast field is always blank on this
		// path.
		this.radio.trackInfoShoutcast = "";
		this.radio.trackInfoDescription = this.item.getLabel();
		this.radio.updateTrackInfoViews();
		this.radio.showingTrackInfo = true;
		this.radio.resetTrackInfoState();
		this.radio.showDialog(2);
		Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
		return;
	}
}
