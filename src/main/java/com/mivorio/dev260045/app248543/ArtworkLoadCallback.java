/*
 * Builds the track-info text for one audio item and shows it in the radio screen's info dialog. It
 * is a TrackInfoListener: onTrackInfo first closes dialog 3 and releases the pending track-info
 * task, then writes the fields, then shows dialog 2.
 */
package com.mivorio.dev260045.app248543;

final class ArtworkLoadCallback implements TrackInfoListener {
	final Radio61138 radio;
	final AudioItem item;

	ArtworkLoadCallback(Radio61138 r, AudioItem i) {
		radio = r;
		item = i;
	}

	public final void onTrackInfo(TrackInfo ti) {
		radio.removeDialog(3);
		radio.releaseTrackInfoTask();

		// A null result and the shared TrackInfo.empty() instance (matched by identity) both mean
		// no info, so only the item title is used.
		if (ti == null || ti == TrackInfo.empty()) {
			radio.trackInfoTitle = item.getTitle();
			radio.trackInfoDetails = "";
		} else {
			String lineEnd = System.getProperty("line.separator");

            // A title "A" with song "B" gives "A", a blank line, then "B"; with no song title the
            // item title stands alone.
            if(ti.getSongTitle().length() > 0) {
                radio.trackInfoTitle = item.getTitle() + lineEnd + lineEnd + ti.getSongTitle();
            } else {
                radio.trackInfoTitle = item.getTitle();
            }

			// The header line depends on getStreamStatus(); the next lines are resource strings
			// filled with listener counts and the bitrate, joined by the platform line separator.
			radio.trackInfoDetails = ((ti.getStreamStatus() != 0) ? radio
					.getString(R.string.shoutCastMediaInfoStreamDesc) : radio
					.getString(R.string.shoutCastMediaInfo)) + lineEnd +

			radio.getString(R.string.shoutCastMediaInfoUserAgent,
					Integer.valueOf(ti.getCurrentListeners()), Integer.valueOf(ti.getUniqueListeners()))
					+ lineEnd + radio.getString(R.string.shoutCastMediaInfoUrl,
							Integer.valueOf(ti.getPeakListeners())) + lineEnd
					+ radio.getString(R.string.shoutCastMediaInfoCache,
							Integer.valueOf(ti.getMaxListeners())) + lineEnd
					+ radio.getString(R.string.shoutCastMediaInfoTitleInterval,
							Integer.valueOf(ti.getBitrate()));
		}

		// These three fields are always cleared, and the description takes the item label,
		// whatever info arrived.
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoGenre = "";
		radio.trackInfoDescription = item.getLabel();
		radio.updateTrackInfo();
		radio.trackInfoShown = true;
		radio.resetTrackInfoScroll();
		radio.showDialog(2);
		Analytics.trackEvent("Radio", "Show Track Info",
				"7.html");
	}
}
