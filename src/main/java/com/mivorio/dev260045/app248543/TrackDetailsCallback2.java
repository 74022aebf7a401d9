package com.mivorio.dev260045.app248543;

final class TrackDetailsCallback2 implements TrackInfoListener {
	final Radio40483 radio;
	final AudioItem item;

	TrackDetailsCallback2(Radio40483 radio, AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	/**
	 * Builds the details text from TrackInfo. Null or the empty instance falls back to the bare
	 * title and no details.
	 */
	public final void onTrackInfo(TrackInfo info) {
		radio.removeDialog(3);
		radio.finishTrackInfoLoading();
		if ((info == null) || (info == TrackInfo.empty())) {
			radio.trackInfoTitle = item.getTitle();
			radio.trackInfoShoutcast = "";
		} else {
			final String eol = System.getProperty("line.separator");
			final StringBuilder strBuilder = new StringBuilder();

			if (info.getSongTitle().length() > 0) {
				// A non-empty song title goes below the item title after a blank line.
				radio.trackInfoTitle = new StringBuilder()
						.append(item.getTitle()).append(eol)
						.append(eol).append(info.getSongTitle()).toString();
			} else {
				radio.trackInfoTitle = item.getTitle();
			}

			// The first line depends on whether the stream status is nonzero. Each following line
			// formats one value through a string resource, joined by the platform line separator.
			strBuilder.append(info.getStreamStatus() != 0 ? radio.getString(R.string.stream_status_up) : radio.getString(R.string.stream_status_down));

			strBuilder.append(eol).append(radio.getString(R.string.stream_listeners, Integer.valueOf(info.getCurrentListeners()), Integer.valueOf(info.getUniqueListeners())));

			strBuilder.append(eol).append(radio.getString(R.string.stream_peak_listeners, Integer.valueOf(info.getPeakListeners())));

			strBuilder.append(eol).append(radio.getString(R.string.stream_max_listeners, Integer.valueOf(info.getMaxListeners())));

			strBuilder.append(eol).append(radio.getString(R.string.stream_bitrate, Integer.valueOf(info.getBitrate())));

			radio.trackInfoShoutcast = strBuilder.toString();
		}
		// Artist, album and year always stay blank on this path.
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoDescription = item.getLabel();
		radio.showTrackHistoryButtonIfNeeded();
		radio.showingTrackInfo = true;
		Radio40483.resetTrackInfoScroll(radio);
		radio.showDialog(2);
		Analytics.trackEvent("Radio", "Show Track Info", "7.html");
	}
}
