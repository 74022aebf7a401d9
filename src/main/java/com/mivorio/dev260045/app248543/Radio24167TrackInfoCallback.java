/*
 * Handles a finished track-info load for one audio item. It removes dialog 3, hides the refresh
 * progress, and builds the title and stream-detail text from the result. It fills the track-info
 * fields, then uses the static helpers to show the view and reset the task before opening dialog
 * 2. Artist, album and year are always blank here, and the description is the item's URI.
 */
package com.mivorio.dev260045.app248543;

final class Radio24167TrackInfoCallback implements TrackInfoListener {
	final Radio24167 radio;

	final AudioItem item;

	Radio24167TrackInfoCallback(Radio24167 r0, AudioItem item1) {
		super();
		this.radio = r0;
		this.item = item1;
	}

	/**
	* Called when track info has been loaded
	*/
	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		this.radio.removeDialog(3);
		this.radio.hideRefreshProgress();
		// A null result, or the shared empty instance compared by identity, gets the bare item
		// title and no stream details.
		if ((trackInfo == null) || (trackInfo == TrackInfo.empty())) {
			this.radio.trackInfoTitle = this.item.getTitle();
			this.radio.trackInfoShoutcast = "";
		} else {
			// The platform line separator joins every part, so line breaks follow the device's
			// convention.
			String separator = System.getProperty("line.separator");
			String comment = trackInfo.getSongTitle();
			// The song title's length is read directly, so the result must return a non-null
			// title; an empty one leaves just the item title.
			if (comment.length() > 0) {
				// A non-empty song title goes two line separators below the item title.
				this.radio.trackInfoTitle = new StringBuilder(String.valueOf(this.item.getTitle())).append(separator).append(separator).append(comment).toString();
			} else {
				this.radio.trackInfoTitle = this.item.getTitle();
			}
			// Stream status 0 (off air) reads as mono; any other value reads as stereo.
			this.radio.trackInfoShoutcast = new StringBuilder(String.valueOf(trackInfo.getStreamStatus() != 0 ? this.radio.getString(R.string.stereo) : this.radio.getString(R.string.mono))).append(separator).append(this.radio.getString(R.string.bitrate_format, new Object[]{trackInfo.getBitrate(), trackInfo.getUniqueListeners()})).append(separator).append(this.radio.getString(R.string.layer_format, new Object[]{trackInfo.getPeakListeners()})).append(separator).append(this.radio.getString(R.string.version_format, new Object[]{trackInfo.getMaxListeners()})).append(separator).append(this.radio.getString(R.string.duration_format, new Object[]{trackInfo.getCurrentListeners()})).toString();
		}
		this.radio.trackInfoArtist = "";
		this.radio.trackInfoAlbum = "";
		this.radio.trackInfoYear = "";
		// Unlike the Radio24166 variant, the description holds the item's URI rather than its
		// label.
		this.radio.trackInfoDescription = this.item.getUri();
		Radio24167.showTrackInfoView(this.radio);
		this.radio.showingTrackInfo = true;
		// The task is reset after showingTrackInfo is set and before dialog 2 is requested.
		Radio24167.resetTrackInfoTask(this.radio);
		this.radio.showDialog(2);
		// Uses the same analytics category, action and label as the Radio24166 track-info
		// callback.
		Analytics.trackEvent("Radio", "Show Track Info", "7.html");
		return;
	}
}
