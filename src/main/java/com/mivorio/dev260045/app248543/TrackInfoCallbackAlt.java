package com.mivorio.dev260045.app248543;

final class TrackInfoCallbackAlt implements MetadataListener {
	final Radio40483 radio;
	final AudioItem item;

	TrackInfoCallbackAlt(Radio40483 radio, AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	/**
	 * Fills the trackInfo fields from metadata and shows dialog 2. Null metadata still shows the
	 * title and description, with artist, album and year blank.
	 */
	public final void onMetadata(TrackMetadata metadata) {
		radio.removeDialog(3);
		radio.finishTrackInfoLoading();
		radio.trackInfoTitle = item.getTitle();
		if (metadata != null) {
			radio.trackInfoArtist = metadata.getArtist();
			radio.trackInfoAlbum = metadata.getAlbum();
			radio.trackInfoYear = metadata.getYear();
		} else {
			radio.trackInfoArtist = "";
			radio.trackInfoAlbum = "";
			radio.trackInfoYear = "";
		}
		// Shoutcast text is always cleared on this path.
		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item.getLabel();
		radio.showTrackHistoryButtonIfNeeded();
		radio.showingTrackInfo = true;
		Radio40483.resetTrackInfoScroll(radio);
		radio.showDialog(2);
		Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
	}
}
