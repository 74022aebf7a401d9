/*
 * Runs the fallback for Radio24201 when an item's metadata cannot be read. It removes dialog 3,
 * clears old info and resets the scroll offset, then fills only the title and description from the
 * item and empties the other fields. It then shows dialog 2 and logs the error case to analytics.
 */
package com.mivorio.dev260045.app248543;

final class InfoErrorRunnable implements Runnable {
	final Radio24201 radio;
	final AudioItem item;

	InfoErrorRunnable(Radio24201 radio, AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	public final void run() {
		String str;
		this.radio.removeDialog(3);
		this.radio.clearTrackInfo();
		this.radio.resetTrackInfoScrollY();
		this.radio.mTrackTitle = this.item.getTitle();
		this.radio.mTrackArtist = "";
		this.radio.mTrackAlbum = "";
		this.radio.mTrackYear = "";
		this.radio.mTrackShoutcast = "";
		this.radio.mTrackDescription = this.item.getLabel();
		this.radio.resetTrackViews();
		this.radio.mShowingTrackInfo = true;
		this.radio.showDialog(2);
		str = "Error (AssetFileDescriptor)";
		Analytics.trackEvent("Radio", "Show Track Info", str);
	}
}
