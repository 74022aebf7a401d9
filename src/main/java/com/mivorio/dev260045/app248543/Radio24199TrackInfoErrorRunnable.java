/*
 * Runs when reading track info fails. It drops dialog 3, clears the task and updates the views,
 * then sets title and description from item, blanks the other fields, binds them and shows dialog
 * 2.
 */
package com.mivorio.dev260045.app248543;

final class Radio24199TrackInfoErrorRunnable implements Runnable {

	final Radio24199 radio;
	final AudioItem item;

	Radio24199TrackInfoErrorRunnable(Radio24199 radio, AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void run() {
		radio.removeDialog(3);
		Radio24199.clearInfoTask(radio);
		Radio24199.updateTrackInfoViews(radio);
		radio.trackTitle = item.getTitle();
        radio.trackArtist = "";
        radio.trackAlbum = "";
        radio.trackYear = "";
        radio.trackShoutcast = "";
        radio.trackDescription = item.getLabel();
		Radio24199.bindTrackInfo(radio);
		radio.showingTrackInfo = true;
		radio.showDialog(2);
	    Analytics.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
	}
}
