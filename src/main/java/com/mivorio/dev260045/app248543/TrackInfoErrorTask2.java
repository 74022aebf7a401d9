/*
 * Removes dialog 3 and shows dialog 2 with only the item's title and its URI as description.
 * Artist, album, year and shoutcast are blanked, and an Error track-info event is recorded.
 */
package com.mivorio.dev260045.app248543;

final class TrackInfoErrorTask2 implements Runnable {
	final Radio40480 radio;
	final AudioItem item;

	TrackInfoErrorTask2(Radio40480 radio, AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	public final void run() {
		radio.removeDialog(3);
		radio.finishTrackInfoLoading();
		radio.resetTrackInfoDialog();
		radio.trackTitle = item.getTitle();
		radio.trackArtist = "";
		radio.trackAlbum = "";
		radio.trackYear = "";
		radio.trackShoutcast = "";
		radio.trackDescription = item.getUri();
		radio.showTrackHistoryButtonIfNeeded();
		radio.showingTrackInfo = true;
		radio.showDialog(2);
		Analytics.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
	}
}
