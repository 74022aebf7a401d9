package com.mivorio.dev260045.app248543;

/**
 * Shows dialog 2 with stream details for one item: its title plus the stream title, then a block
 * of its status, bitrate and listener counts.
 */
final class ShowDetailedInfoCallback implements TrackInfoListener {
	// Instance reference
	final Radio24229 radio;
	// Variables
	final AudioItem item;

	// -------------------------------------------------------------------------
	// Constructor
	// -------------------------------------------------------------------------
	ShowDetailedInfoCallback(final Radio24229 radio,
			final AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	// -------------------------------------------------------------------------
	// TrackInfoListener implementation
	// -------------------------------------------------------------------------

	@Override
	public final void onTrackInfo(final TrackInfo value) {
		// Dismiss the progress dialog
		radio.removeDialog(3);
		
		// Show information
		Radio24229.resetTrackInfo(radio);
		// The shared empty instance is compared by reference and handled like null: title only, no
		// stream lines.
		if (value == null || value == TrackInfo.empty()) {
			radio.trackInfoTitle = item.getTitle();
			radio.trackInfoShoutcast = "";
		} else {
			final String separator = System
					.getProperty("line.separator");
			if (value.getSongTitle().length() > 0) {
				// A blank line separates the two titles. For example, "Radio" and "Song" give
				// "Radio", an empty line, then "Song".
				radio.trackInfoTitle = item.getTitle()
						+ separator
						+ separator + value.getSongTitle();
			} else {
				radio.trackInfoTitle = item.getTitle();
			}

			// Status 0 (off air) picks the MP3 label and any other value the OGG label. The five
			// parts are joined with the platform line separator.
			radio.trackInfoShoutcast = (value.getStreamStatus() != 0 ? radio
					.getString(R.string.str_stream_format_ogg)
					: radio
							.getString(R.string.str_stream_format_mp3))
					+ separator
					+ radio
							.getString(
									R.string.str_stream_bitrate,
									value.getBitrate(),
									value
											.getUniqueListeners())
					+ separator
					+ radio
							.getString(
									R.string.str_stream_channels,
									value
											.getPeakListeners())
					+ separator
					+ radio
							.getString(
									R.string.str_stream_error_count,
									value
											.getMaxListeners())
					+ separator
					+ radio
							.getString(
									R.string.str_stream_bytes_read,
									value
											.getCurrentListeners());
		}
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoDescription = item.getLabel();
		Radio24229.updateTrackInfoViews(radio);
		radio.showingTrackInfo = true;

		Radio24229.prepareTrackInfo(radio);
		radio.showDialog(2);
	
		Analytics.trackEvent("Radio", "Show Track Info", "7.html");
	}
}
