/*
 * Receives stream track info for one item, closes the progress dialog, fills Radio61140's track
 * info fields and opens dialog 2. A null or empty result keeps only the item title. Otherwise the
 * song title is added after a blank line, and a block of details is built from string resources,
 * one per line.
 */
package com.mivorio.dev260045.app248543;

final class Radio61140AudioInfoCallback implements TrackInfoListener {

	Radio61140AudioInfoCallback(Radio61140 r, AudioItem item) {
		radio = r;
		this.item = item;
	}
	final Radio61140 radio;
	final AudioItem item;
	@Override
	public final void onTrackInfo(TrackInfo info) {
		// Progress dialog.
		radio.removeDialog(3);
		radio.releaseTrackInfoTask();
		
		// The result is compared by reference with the shared TrackInfo.empty() instance.
		if ((info == null) || (info == TrackInfo.empty())) {
			radio.trackInfoTitle = item.getTitle();
			radio.trackInfoShoutcast = "";
		} else {
			String l = System.getProperty("line.separator");
			
			// Set title.
			if (info.getSongTitle().length() > 0) {
				// Example: item title Jazz FM with song Blue Train gives Jazz FM, two line
				// separators, then Blue Train.
				radio.trackInfoTitle = item.getTitle() + l + l + info.getSongTitle();
			} else {
				radio.trackInfoTitle = item.getTitle();
			}
			
			// Set MP3 tag.
			String tag = (info.getStreamStatus() != 0)
					? radio.getString(R.string.audio_info_mp3_tag_yes)
					: radio.getString(R.string.audio_info_mp3_tag_no);
			
			// Set track info.
			radio.trackInfoShoutcast = tag + l
					+ radio.getString(R.string.audio_info_track_time, info.getCurrentListeners(), info.getUniqueListeners()) + l
					+ radio.getString(R.string.audio_info_track_channels, info.getPeakListeners()) + l
					+ radio.getString(R.string.audio_info_track_sample_rate, info.getMaxListeners()) + l
					+ radio.getString(R.string.audio_info_track_bitrate, info.getBitrate());
		}
		
		// Fields this source has no value for are blanked, so values from an earlier lookup do not
		// remain.
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoDescription = item.getLabel();
		radio.updateTrackInfo();
    	// Set before the dialog is shown; the dialog's cancel and OK listeners clear it again.
    	radio.showingTrackInfo = true;

    	radio.resetTrackInfoScroll();
    	// Track info dialog.
    	radio.showDialog(2);

		Analytics.trackEvent("Radio", "Show Track Info",	"7.html");
	}
	

}
