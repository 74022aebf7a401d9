/*
 * Fills Radio24201's track info fields once metadata for an item arrives and then shows dialog 2.
 * It removes dialog 3 and clears old info first, takes the title and label from the item, and
 * takes artist, album and year from the metadata, or empty strings when it is null. It then marks
 * the info as showing, resets the scroll offset and logs an analytics event.
 */
package com.mivorio.dev260045.app248543;

final class InfoCallback implements MetadataListener {
	final Radio24201 radio;
	final AudioItem item;

	InfoCallback(Radio24201 radio, AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void onMetadata(TrackMetadata metadata) {
		this.radio.removeDialog(3);
		this.radio.clearTrackInfo();
		this.radio.mTrackTitle = this.item.getTitle();
		if (metadata != null) {
			this.radio.mTrackArtist = metadata.getArtist();
			this.radio.mTrackAlbum = metadata.getAlbum();
			this.radio.mTrackYear = metadata.getYear();
		} else {
			this.radio.mTrackArtist = "";
			this.radio.mTrackAlbum = "";
			this.radio.mTrackYear = "";
		}
		// No stream text is built on this path, so the shoutcast field is always left empty.
		this.radio.mTrackShoutcast = "";
		this.radio.mTrackDescription = this.item.getLabel();
		this.radio.resetTrackViews();
		this.radio.mShowingTrackInfo = true;
		this.radio.resetTrackInfoScrollY();
		this.radio.showDialog(2);
		String str = "MediaMetadata";
		Analytics.trackEvent("Radio", "Show Track Info", str);
	}
}
