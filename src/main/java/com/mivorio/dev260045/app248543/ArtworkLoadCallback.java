package com.mivorio.dev260045.app248543;

/**
 * Builds the track-info text once info arrives, then shows dialog 2.
 */
final class ArtworkLoadCallback implements TrackInfoListener {
	final Radio61138 radio;
	final AudioItem item;

	ArtworkLoadCallback(Radio61138 r, AudioItem i) {
		radio = r;
		item = i;
	}

	public final void onTrackInfo(TrackInfo ti) {
		// Dialog 3 and the loading state are cleared whether or not info was found.
		radio.removeDialog(3);
		Radio61138.clearLoading(radio);

		// Null or empty info gives the title alone and a blank stream text.
		if (ti == null || ti == TrackInfo.empty()) {
			radio.trackInfoTitle = item.getTitle();
			radio.trackInfoShoutcast = "";
		} else {
			String lineEnd = System.getProperty("line.separator");

            if(ti.getDescription().length() > 0) {
                // The description follows a blank line: "Title", "", "Description".
                radio.trackInfoTitle = item.getTitle() + lineEnd + lineEnd + ti.getDescription();
            } else {
                radio.trackInfoTitle = item.getTitle();
            }

			// A non-zero stream type selects the stream heading.
			radio.trackInfoShoutcast = ((ti.getStreamType() != 0) ? radio
					.getString(R.string.shoutCastMediaInfoStreamDesc) : radio
					.getString(R.string.shoutCastMediaInfo)) + lineEnd +

			radio.getString(R.string.shoutCastMediaInfoUserAgent,
					Integer.valueOf(ti.getUserAgentId()), Integer.valueOf(ti.getUserAgentVersion()))
					+ lineEnd + radio.getString(R.string.shoutCastMediaInfoUrl,
							Integer.valueOf(ti.getUrlCount())) + lineEnd
					+ radio.getString(R.string.shoutCastMediaInfoCache,
							Integer.valueOf(ti.getCacheSize())) + lineEnd
					+ radio.getString(R.string.shoutCastMediaInfoTitleInterval,
							Integer.valueOf(ti.getTitleInterval()));
		}

		// Artist, album and year are always cleared.
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoExtra = item.getDescription();
		Radio61138.refreshTrackInfoFields(radio);
		radio.showingTrackInfo = true;
		Radio61138.refreshDialogState(radio);
		radio.showDialog(2);
		Analytics.trackEvent("Radio", "Show Track Info",
				"7.html");
	}
}
