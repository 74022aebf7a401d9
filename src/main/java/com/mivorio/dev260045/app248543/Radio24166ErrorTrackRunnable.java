/*
 * Fallback track-info display: removes dialog 3, fills the track-info fields with only the item's
 * title and label, blanks the rest, shows dialog 2 and logs an analytics event for the error path.
 */
package com.mivorio.dev260045.app248543;

final class Radio24166ErrorTrackRunnable implements Runnable {
	final Radio24166 radio;

	final AudioItem item;

	Radio24166ErrorTrackRunnable(Radio24166 r0, AudioItem item1) {
		super();
		this.radio = r0;
		this.item = item1;
	}

	@Override
	public final void run() {
		this.radio.removeDialog(3);
		this.radio.clearTrackInfoFields();
		this.radio.resetTrackInfoState();
		// Title and description come from the item captured at construction, and they are assigned
		// only after the clear and reset calls.
		this.radio.trackInfoTitle = this.item.getTitle();
		this.radio.trackInfoArtist = "";
		this.radio.trackInfoAlbum = "";
		this.radio.trackInfoYear = "";
		this.radio.trackInfoShoutcast = "";
		this.radio.trackInfoDescription = this.item.getLabel();
		this.radio.updateTrackInfoViews();
		// Radio24166DialogClickListener and Radio24166DialogCancelListener are what set this flag
		// back to false.
		this.radio.showingTrackInfo = true;
		this.radio.showDialog(2);
		Analytics.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
		return;
	}
}
