package com.mivorio.dev260045.app248543;

/**
 * Fills the track info fields from a fetched TrackInfo and shows dialog 2 in place of dialog 3.
 */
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
    	// Null or the shared empty instance falls back to the title alone; the test is by
    	// identity, so any other instance takes the detailed branch.
    	if (trackInfo == null || trackInfo == TrackInfo.empty()) {
    		radio.mTrackTitle = item.getTitle();
	        radio.mTrackShoutcast = "";
	    }
    	else {
    		String nl = System.getProperty("line.separator");
    		if (trackInfo.getText().length() > 0) {
    			radio.mTrackTitle = item.getTitle() + nl + nl + trackInfo.getText();
    		}
    		else {
    			radio.mTrackTitle = item.getTitle();
    		}
        	// A nonzero status selects the V2 label and zero selects V1; each detail goes on its
        	// own line.
        	radio.mTrackShoutcast = (trackInfo.getStatus() != 0 ? radio.getString(R.string.TrackInfoCastV2) : radio.getString(R.string.TrackInfoCastV1))
	        	+ nl
	        	+ radio.getString(R.string.TrackInfoRate, trackInfo.getBitrate(), trackInfo.getSampleRate())
	        	+ nl
	        	+ radio.getString(R.string.TrackInfoChannels, trackInfo.getChannels())
	        	+ nl
	        	+ radio.getString(R.string.TrackInfoDuration, trackInfo.getDuration())
	        	+ nl
	        	+ radio.getString(R.string.TrackInfoFileSize, trackInfo.getFileSize());
    	}
    	radio.mTrackArtist = "";
        radio.mTrackAlbum = "";
        radio.mTrackYear = "";
        radio.mTrackUrl = item.getLink();
        Radio24199.bindTrackInfo(radio);
        radio.mShowingTrackInfo = true;
        Radio24199.updateTrackInfoViews(radio);
        radio.showDialog(2);
        Analytics.logEvent("Radio", "Show Track Info", "7.html");
	}
}
