/*
 * Builds dialog 2's text for a Radio24205 screen from a stream info result. It removes dialog 3
 * first, then composes the title and a multi-line stream summary when info is usable, or just the
 * item title otherwise. Artist, album and year are blanked, the views are updated and the flag is
 * set before the dialog opens.
 */
package com.mivorio.dev260045.app248543;

final class ShowTrackInfoCallbackCopy implements TrackInfoListener {
	final AudioItem item;
	final Radio24205 radio;

	ShowTrackInfoCallbackCopy(Radio24205 radio, AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		radio.removeDialog(3);
		Radio24205.resetTrackInfo(radio);
		// Only the exact object returned by TrackInfo.empty() is treated as empty; any other
		// non-null result is rendered.
		if (trackInfo != null && trackInfo != TrackInfo.empty()) {
			String lineSeparator = System.getProperty("line.separator");
			// An empty song title leaves the title as the item's alone. Otherwise both are joined
			// with two line separators.
			if (trackInfo.getSongTitle().length() > 0) {
				radio.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator
						+ trackInfo.getSongTitle();
			} else {
				radio.trackInfoTitle = item.getTitle();
			}
			// Status 0 means down and any other value means up. Each following fact gets its own
			// line.
			radio.trackInfoShoutcast = (trackInfo.getStreamStatus() != 0 ?
					radio.getString(R.string.stream_status_up) :
					radio.getString(R.string.stream_status_down)) + lineSeparator
					+ radio.getString(R.string.stream_listeners, trackInfo.getCurrentListeners(), trackInfo.getUniqueListeners())
					+ lineSeparator + radio.getString(R.string.stream_peak_listeners, trackInfo.getPeakListeners())
					+ lineSeparator + radio.getString(R.string.stream_max_listeners,
					trackInfo.getMaxListeners()) + lineSeparator + radio.getString(R.string.stream_bitrate,
					trackInfo.getBitrate());
		} else {
			radio.trackInfoTitle = item.getTitle();
			radio.trackInfoShoutcast = "";
		}
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoDescription = item.getLabel();
		Radio24205.updateTrackInfoViews(radio);
		radio.showingTrackInfo = true;
		Radio24205.refreshTrackInfoState(radio);
		radio.showDialog(2);
		Analytics.trackEvent("Radio", "Show Track Info", "7.html");
	}
}
