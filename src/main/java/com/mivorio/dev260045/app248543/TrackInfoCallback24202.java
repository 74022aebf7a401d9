package com.mivorio.dev260045.app248543;

/**
 * Builds the stream info text for one item, removes dialog 3, then opens dialog 2.
 */
final class TrackInfoCallback24202 implements TrackInfoListener {
	final Radio24202 radio;
	final AudioItem item;

	TrackInfoCallback24202(Radio24202 radio, AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo info) {
		this.radio.removeDialog(3);
		this.radio.clearTrackInfo();
		// A null or empty() result falls back to the bare title and an empty stream text.
		if ((info != null) && (info != TrackInfo.empty())) {
			String lineSeparator = System.getProperty("line.separator");
			// A non-empty song title follows the title after a blank line.
			if (info.getSongTitle().length() > 0)
				this.radio.trackTitle = (this.item.getTitle() + lineSeparator + lineSeparator + info
						.getSongTitle());
			else
				this.radio.trackTitle = this.item.getTitle();
			String status = info.getStreamStatus() != 0 ? this.radio.getString(R.string.stream_status_up)
					: this.radio.getString(R.string.stream_status_down);
			// Stream text has one line each for status, current with unique listeners, peak, max
			// and bitrate.
			this.radio.trackShoutcast = (status
					+ lineSeparator
					+ this.radio.getString(R.string.stream_listeners,
							new Object[] { Integer.valueOf(info.getCurrentListeners()),
									Integer.valueOf(info.getUniqueListeners()) })
					+ lineSeparator
					+ this.radio.getString(R.string.stream_peak_listeners,
							new Object[] { Integer.valueOf(info.getPeakListeners()) })
					+ lineSeparator
					+ this.radio.getString(R.string.stream_max_listeners,
							new Object[] { Integer.valueOf(info.getMaxListeners()) })
					+ lineSeparator
					+ this.radio.getString(R.string.stream_bitrate,
							new Object[] { Integer
									.valueOf(info.getBitrate()) }));
		} else {
			this.radio.trackTitle = this.item.getTitle();
			this.radio.trackShoutcast = "";
		}
		this.radio.trackArtist = "";
		this.radio.trackAlbum = "";
		this.radio.trackYear = "";
		this.radio.trackDescription = this.item.getUri();
		this.radio.resetTrackViews();
		this.radio.showingTrackInfo = true;
		this.radio.updateTrackInfoViews();
		this.radio.showDialog(2);
		Analytics.trackEvent("Radio", "Show Track Info", "7.html");
	}
}
