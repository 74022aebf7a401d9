/*
 * Turns a track-info result for item into the radio's track-info text and shows dialog 2, after
 * removing dialog 3 and clearing the task. An empty result keeps the plain item title; otherwise
 * the song title is appended and a multi-line stream summary is built from localized strings.
 * Artist, album and year are always blank, and the description is item's label.
 */
package com.mivorio.dev260045.app248543;

final class Radio24199TrackInfoListener implements TrackInfoListener {

	final Radio24199 radio;
	final AudioItem item;

	Radio24199TrackInfoListener(Radio24199 radio, AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
    	radio.removeDialog(3);
    	Radio24199.clearInfoTask(radio);
    	// Compared by reference, so only null or the shared empty instance take this path.
    	if (trackInfo == null || trackInfo == TrackInfo.empty()) {
    		radio.trackTitle = item.getTitle();
	        radio.trackShoutcast = "";
	    }
    	else {
    		String nl = System.getProperty("line.separator");
    		// Example: item title A with song title B gives A, two line separators, then B.
    		if (trackInfo.getSongTitle().length() > 0) {
    			radio.trackTitle = item.getTitle() + nl + nl + trackInfo.getSongTitle();
    		}
    		else {
    			radio.trackTitle = item.getTitle();
    		}
        	radio.trackShoutcast = (trackInfo.getStreamStatus() != 0 ? radio.getString(R.string.TrackInfoCastV2) : radio.getString(R.string.TrackInfoCastV1))
	        	+ nl
	        	+ radio.getString(R.string.TrackInfoRate, trackInfo.getBitrate(), trackInfo.getUniqueListeners())
	        	+ nl
	        	+ radio.getString(R.string.TrackInfoChannels, trackInfo.getPeakListeners())
	        	+ nl
	        	+ radio.getString(R.string.TrackInfoDuration, trackInfo.getMaxListeners())
	        	+ nl
	        	+ radio.getString(R.string.TrackInfoFileSize, trackInfo.getCurrentListeners());
    	}
    	radio.trackArtist = "";
        radio.trackAlbum = "";
        radio.trackYear = "";
        radio.trackDescription = item.getLabel();
        Radio24199.bindTrackInfo(radio);
        radio.showingTrackInfo = true;
        Radio24199.updateTrackInfoViews(radio);
        radio.showDialog(2);
        Analytics.trackEvent("Radio", "Show Track Info", "7.html");
	}
}
