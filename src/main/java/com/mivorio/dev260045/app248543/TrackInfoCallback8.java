/*
 * Receives track metadata for an item, removes dialog 3, ends loading, fills the Radio40480 track
 * fields and shows dialog 2. Null metadata leaves artist, album and year empty. Here the
 * description is the item's URI, and the shoutcast text is cleared.
 */
package com.mivorio.dev260045.app248543;

final class TrackInfoCallback8 implements MetadataListener {
	final Radio40480 radio;
	final AudioItem item;

	TrackInfoCallback8(Radio40480 radio, AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	public final void onMetadata(TrackMetadata metadata) {
		radio.removeDialog(3);
		radio.finishTrackInfoLoading();
		radio.trackTitle = item.getTitle();
		if (metadata != null) {
			radio.trackArtist = metadata.getArtist();
			radio.trackAlbum = metadata.getAlbum();
			radio.trackYear = metadata.getYear();
		} else {
			radio.trackArtist = "";
			radio.trackAlbum = "";
			radio.trackYear = "";
		}
		radio.trackShoutcast = "";
		radio.trackDescription = item.getUri();
		radio.showTrackHistoryButtonIfNeeded();
		radio.showingTrackInfo = true;
		radio.resetTrackInfoDialog();
		radio.showDialog(2);
		Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
	}
}
