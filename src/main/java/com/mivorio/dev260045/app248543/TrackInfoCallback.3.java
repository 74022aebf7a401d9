package com.mivorio.dev260045.app248543;

/**
 * Builds the stream info text for one item, removes dialog 3, then opens dialog 2.
 */
final class TrackInfoCallback implements TrackInfoListener {
	final Radio24202 radio;
	final AudioItem item;

	TrackInfoCallback(Radio24202 radio, AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo info) {
		this.radio.removeDialog(3);
		this.radio.clearTrackInfo();
		// A null or none() result falls back to the bare title and an empty stream text.
		if ((info != null) && (info != TrackInfo.none())) {
			String str2 = System.getProperty("line.separator");
			// A non-empty description follows the title after a blank line.
			if (info.getDescription().length() > 0)
				this.radio.trackTitle = (this.item.getTitle() + str2 + str2 + info
						.getDescription());
			else
				this.radio.trackTitle = this.item.getTitle();
			String str3 = info.getMode() != 0 ? this.radio.getString(2131100180)
					: this.radio.getString(2131100181);
			// Stream text has one line each for mode, bitrate with sample rate, channels, depth
			// and format version.
			this.radio.trackShoutcast = (str3
					+ str2
					+ this.radio.getString(2131100182,
							new Object[] { Integer.valueOf(info.getBitrate()),
									Integer.valueOf(info.getSampleRate()) })
					+ str2
					+ this.radio.getString(2131100183,
							new Object[] { Integer.valueOf(info.getChannels()) })
					+ str2
					+ this.radio.getString(2131100184,
							new Object[] { Integer.valueOf(info.getDepth()) })
					+ str2
					+ this.radio.getString(2131100185,
							new Object[] { Integer
									.valueOf(info.getFormatVersion()) }));
		} else {
			this.radio.trackTitle = this.item.getTitle();
			this.radio.trackShoutcast = "";
		}
		this.radio.trackArtist = "";
		this.radio.trackAlbum = "";
		this.radio.trackYear = "";
		this.radio.trackUrl = this.item.getUrl();
		this.radio.resetTrackViews();
		this.radio.showingTrackInfo = true;
		this.radio.updateTrackInfoViews();
		this.radio.showDialog(2);
		String str1 = "7.html";
		Analytics.track("Radio", "Show Track Info", str1);
	}
}
