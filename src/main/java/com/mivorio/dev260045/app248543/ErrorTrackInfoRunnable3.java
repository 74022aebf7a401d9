/*
 * Fallback track-info display. It closes the progress dialogs and resets state, then fills the
 * fields with only the item's title and label, blanking artist, album, year and stream details.
 * The views are refreshed before dialog 2 opens and an analytics event is logged.
 */
package com.mivorio.dev260045.app248543;

final class ErrorTrackInfoRunnable3 implements Runnable {
	final AudioItem item;
	final Radio24204 radio;

	ErrorTrackInfoRunnable3(Radio24204 radio, AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	public final void run() {
		radio.removeDialog(3);
		Radio24204.hideProgressDialog(radio);
		Radio24204.resetTrackInfoState(radio);
		radio.trackInfoTitle = item.getTitle();
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item.getLabel();
		Radio24204.refreshTrackInfoViews(radio);
		radio.showingTrackInfo = true;
		radio.showDialog(2);
		Analytics.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
	}
}
