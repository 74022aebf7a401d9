/*
 * Turns track metadata for item into the radio's track-info fields, then shows dialog 2. Dialog 3
 * is removed and the info task is cleared first. A null meta yields empty artist, album and year.
 * Title and description always come from item, and the shoutcast text is always blank.
 */
package com.mivorio.dev260045.app248543;

final class Radio24199MetadataListener implements MetadataListener {

	final Radio24199 radio;
	final AudioItem item;

	Radio24199MetadataListener(Radio24199 radio, AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void onMetadata(TrackMetadata meta) {
    	radio.removeDialog(3);
    	Radio24199.clearInfoTask(radio);
    	radio.trackTitle = item.getTitle();
    	if (meta != null) {
            radio.trackArtist = meta.getArtist();
            radio.trackAlbum = meta.getAlbum();
            radio.trackYear = meta.getYear();
    	}
    	else {
            radio.trackArtist = "";
            radio.trackAlbum = "";
            radio.trackYear = "";
    	}
        radio.trackShoutcast = "";
        radio.trackDescription = item.getLabel();
        Radio24199.bindTrackInfo(radio);
        radio.showingTrackInfo = true;
        Radio24199.updateTrackInfoViews(radio);
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "MediaMetadata");
	}
}
