/*
 * Fallback for the Radio40483 track-info view: removes dialog 3, ends loading and resets the info
 * scroll before filling the fields, then records an analytics event.
 */
package com.mivorio.dev260045.app248543;

final class TrackInfoErrorTaskAlt implements Runnable {
	final Radio40483 radio;
	final AudioItem item;

	TrackInfoErrorTaskAlt(Radio40483 radio, AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	/**
	 * Error path: shows dialog 2 with only title and description, and every other field blank.
	 */
	public final void run() {
		radio.removeDialog(3);
		radio.finishTrackInfoLoading();
		Radio40483.resetTrackInfoScroll(radio);
		radio.trackInfoTitle = item.getTitle();
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoShoutcast = "";
		// The description comes from item.getLabel(), whereas the Radio40480 variant uses the URI.
		radio.trackInfoDescription = item.getLabel();
		radio.showTrackHistoryButtonIfNeeded();
		radio.showingTrackInfo = true;
		radio.showDialog(2);
		Analytics.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
	}
}
